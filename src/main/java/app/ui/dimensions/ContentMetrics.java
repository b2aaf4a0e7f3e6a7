/*
 * Declares two hundred thirty int constants in one interface, with no methods and no state beyond
 * these fixed values. Every field is implicitly public, static and final, so each is a
 * compile-time constant that the compiler copies into any class that reads it. A changed value
 * here reaches a reader only once that reader is recompiled. Many values repeat under different
 * names, and each name stands alone.
 */
package app.ui.dimensions;

/**
 * Other interfaces shown here also declare SIZE_1 and further SIZE_ names, so a class that
 * implements this interface together with one of them cannot use such a name unqualified; the
 * compiler reports it as ambiguous, and it must then be written as ContentMetrics.SIZE_1.
 */
public interface ContentMetrics {
    int SIZE_1 = 380;
    int SIZE_2 = 110;
    int SIZE_3 = 6;
    int SIZE_4 = 12;
    int SIZE_5 = 18;
    int SIZE_6 = 120;
    int SIZE_7 = 110;
    int SIZE_8 = 130;
    int SIZE_9 = 40;
    int SIZE_10 = 130;
    int SIZE_11 = 6;
    int SIZE_12 = 44;
    int SIZE_13 = 54;
    int SIZE_14 = 268;
    int SIZE_15 = 96;
    int SIZE_16 = 130;
    int SIZE_17 = 138;
    int SIZE_18 = 60;
    int SIZE_19 = 72;
    int SIZE_20 = 44;
    /**
     * SIZE_20 through SIZE_23 rise in equal steps of 20, from 44 to 64, 84 and 104; nothing ties
     * them together, so changing one does not move the others.
     */
    int SIZE_21 = 64;
    int SIZE_22 = 84;
    int SIZE_23 = 104;
    int SIZE_24 = 150;
    int SIZE_25 = 130;
    int SIZE_26 = 130;
    int SIZE_27 = 84;
    int SIZE_28 = 104;
    int SIZE_29 = 90;
    /**
     * SIZE_29, SIZE_30 and SIZE_31 all hold 90 as distinct constants; a reader that uses one name
     * is unaffected when another is edited.
     */
    int SIZE_30 = 90;
    int SIZE_31 = 90;
    int SIZE_32 = 80;
    int SIZE_33 = 80;
    int SIZE_34 = 70;
    int SIZE_35 = 80;
    int SIZE_36 = 102;
    int SIZE_37 = 208;
    int SIZE_38 = 294;
    int SIZE_39 = 92;
    int SIZE_40 = 186;
    int SIZE_41 = 44;
    int SIZE_42 = 70;
    int SIZE_43 = 40;
    int SIZE_44 = 270;
    int SIZE_45 = 570;
    int SIZE_46 = 110;
    int SIZE_47 = 340;
    int SIZE_48 = 420;
    int SIZE_49 = 340;
    int SIZE_50 = 428;
    int SIZE_51 = 302;
    int SIZE_52 = 246;
    int SIZE_53 = 90;
    int SIZE_54 = 156;
    int SIZE_55 = 38;
    int SIZE_56 = 76;
    int SIZE_57 = 302;
    int SIZE_58 = 226;
    int SIZE_59 = 130;
    int SIZE_60 = 118;
    int SIZE_61 = 44;
    int SIZE_62 = 76;
    int SIZE_63 = 302;
    int SIZE_64 = 308;
    int SIZE_65 = 100;
    int SIZE_66 = 410;
    int SIZE_67 = 160;
    int SIZE_68 = 368;
    int SIZE_69 = 78;
    int SIZE_70 = 414;
    int SIZE_71 = 342;
    int SIZE_72 = 496;
    int SIZE_73 = 80;
    int SIZE_74 = 90;
    int SIZE_75 = 90;
    int SIZE_76 = 80;
    int SIZE_77 = 80;
    int SIZE_78 = 80;
    int SIZE_79 = 92;
    int SIZE_80 = 190;
    int SIZE_81 = 284;
    int SIZE_82 = 92;
    int SIZE_83 = 176;
    int SIZE_84 = 560;
    int SIZE_85 = 330;
    int SIZE_86 = 418;
    int SIZE_87 = 330;
    int SIZE_88 = 442;
    int SIZE_89 = 292;
    int SIZE_90 = 44;
    /**
     * SIZE_90 through SIZE_93 repeat the same 44, 64, 84, 104 run as separate constants, so an
     * edit to one run is not mirrored in the other.
     */
    int SIZE_91 = 64;
    int SIZE_92 = 84;
    int SIZE_93 = 104;
    int SIZE_94 = 30;
    int SIZE_95 = 36;
    int SIZE_96 = 514;
    int SIZE_97 = 84;
    int SIZE_98 = 44;
    int SIZE_99 = 70;
    int SIZE_100 = 40;
    int SIZE_101 = 260;
    int SIZE_102 = 110;
    int SIZE_103 = 246;
    int SIZE_104 = 80;
    int SIZE_105 = 88;
    int SIZE_106 = 196;
    int SIZE_107 = 272;
    int SIZE_108 = 292;
    int SIZE_109 = 240;
    int SIZE_110 = 130;
    int SIZE_111 = 118;
    int SIZE_112 = 44;
    int SIZE_113 = 76;
    int SIZE_114 = 350;
    int SIZE_115 = 404;
    int SIZE_116 = 324;
    int SIZE_117 = 486;
    int SIZE_118 = 104;
    int SIZE_119 = 84;
    int SIZE_120 = 90;
    int SIZE_121 = 110;
    int SIZE_122 = 90;
    int SIZE_123 = 90;
    int SIZE_124 = 80;
    int SIZE_125 = 70;
    int SIZE_126 = 102;
    int SIZE_127 = 314;
    int SIZE_128 = 102;
    int SIZE_129 = 196;
    int SIZE_130 = 208;
    int SIZE_131 = 110;
    int SIZE_132 = 122;
    int SIZE_133 = 176;
    int SIZE_134 = 44;
    int SIZE_135 = 70;
    int SIZE_136 = 96;
    int SIZE_137 = 40;
    int SIZE_138 = 290;
    int SIZE_139 = 136;
    int SIZE_140 = 80;
    int SIZE_141 = 226;
    int SIZE_142 = 88;
    int SIZE_143 = 272;
    int SIZE_144 = 322;
    int SIZE_145 = 232;
    int SIZE_146 = 258;
    int SIZE_147 = 284;
    int SIZE_148 = 310;
    int SIZE_149 = 100;
    int SIZE_150 = 108;
    int SIZE_151 = 160;
    int SIZE_152 = 336;
    int SIZE_153 = 100;
    int SIZE_154 = 430;
    int SIZE_155 = 160;
    int SIZE_156 = 292;
    int SIZE_157 = 100;
    int SIZE_158 = 80;
    int SIZE_159 = 50;
    int SIZE_160 = 70;
    int SIZE_161 = 60;
    int SIZE_162 = 65;
    int SIZE_163 = 65;
    int SIZE_164 = 16;
    int SIZE_165 = 16;
    int SIZE_166 = 108;
    int SIZE_167 = 233;
    int SIZE_168 = 44;
    int SIZE_169 = 58;
    int SIZE_170 = 136;
    int SIZE_171 = 87;
    int SIZE_172 = 590;
    int SIZE_173 = 413;
    /**
     * SIZE_174 and SIZE_176 both hold 360, and SIZE_175 and SIZE_177 both hold 448, giving two
     * equal pairs that stay equal only if edited together by hand.
     */
    int SIZE_174 = 360;
    int SIZE_175 = 448;
    int SIZE_176 = 360;
    int SIZE_177 = 448;
    int SIZE_178 = 434;
    int SIZE_179 = 387;
    int SIZE_180 = 516;
    int SIZE_181 = 80;
    int SIZE_182 = 80;
    int SIZE_183 = 90;
    int SIZE_184 = 90;
    int SIZE_185 = 90;
    int SIZE_186 = 90;
    int SIZE_187 = 80;
    int SIZE_188 = 80;
    int SIZE_189 = 92;
    int SIZE_190 = 92;
    int SIZE_191 = 284;
    int SIZE_192 = 284;
    int SIZE_193 = 130;
    int SIZE_194 = 44;
    int SIZE_195 = 92;
    int SIZE_196 = 176;
    int SIZE_197 = 176;
    int SIZE_198 = 182;
    int SIZE_199 = 182;
    int SIZE_200 = 70;
    int SIZE_201 = 40;
    int SIZE_202 = 260;
    int SIZE_203 = 260;
    int SIZE_204 = 110;
    /**
     * From SIZE_181 onward many values come in adjacent equal pairs, such as 292 for SIZE_205 and
     * SIZE_206; editing one half of a pair leaves the other as it was.
     */
    int SIZE_205 = 292;
    int SIZE_206 = 292;
    int SIZE_207 = 90;
    int SIZE_208 = 90;
    int SIZE_209 = 246;
    int SIZE_210 = 194;
    int SIZE_211 = 194;
    int SIZE_212 = 300;
    int SIZE_213 = 300;
    int SIZE_214 = 60;
    int SIZE_215 = 60;
    int SIZE_216 = 200;
    int SIZE_217 = 560;
    int SIZE_218 = 560;
    int SIZE_219 = 330;
    int SIZE_220 = 330;
    int SIZE_221 = 330;
    int SIZE_222 = 330;
    int SIZE_223 = 418;
    int SIZE_224 = 418;
    int SIZE_225 = 300;
    int SIZE_226 = 404;
    int SIZE_227 = 404;
    int SIZE_228 = 274;
    int SIZE_229 = 486;
    int SIZE_230 = 486;
}

/*
 * Holds shared numeric and string constants as implicitly public static final fields of an
 * interface, used directly or by implementing it. Most groups number from 0 or 1 and repeat
 * values, so a value alone does not show its group. Three fields are computed when the interface
 * is initialized: a table built from nine earlier constants, a string from the install
 * configuration, and an index table from buildIndexTable.
 */
package app.dialog3;

import app.system.InstallConfig;

/** 常量定义。 */
public interface Constants {

	/**
	 * Fields with constant initializers are compile-time constants copied into the classes that
	 * use them, so a changed value reaches those classes only after they are recompiled.
	 */
	int const001 = 0;
	int const002 = 1;
	int const003 = 2;
	int const004 = 3;
	int const005 = 4;
	int const006 = 1;
	int const007 = 2;
	int const008 = 0;
	int const009 = 1;
	int const010 = 2;
	int const011 = 0;
	int const012 = 1;
	int const013 = 1;
	int const014 = 2;
	int const015 = 4;
	int const016 = 4;
	int const017 = 3;
	int const018 = 1;
	int const019 = 2;
	int const020 = 3;
	int const021 = 1;
	int const022 = 2;
	int const023 = 3;
	int const024 = 4;
	int const025 = 5;
	int const026 = 6;
	int const027 = 0;
	int const028 = 1;
	int const029 = 2;
	int const030 = 3;
	int const031 = 4;
	int const032 = 5;
	int const033 = 6;
	int const034 = 7;
	int const035 = 8;
	int const036 = 0;
	int const037 = 1;
	int const038 = 2;
	int const039 = 3;
	int const040 = 4;
	int const041 = 5;
	int const042 = 6;
	int const043 = 7;
	int const044 = 8;
	int const045 = 9;
	int const046 = 0;
	int const047 = 1;
	int const048 = 2;
	int const049 = 3;
	int const050 = 4;
	int const051 = 5;
	int const052 = 6;
	int const053 = 7;
	int const054 = 8;
	int const055 = 5;
	int const056 = 60;
	long const057 = 313L;
	int const058 = 1;
	int const059 = 2;
	int const060 = 3;
	int const061 = 4;
	int const062 = 5;
	int const063 = 6;
	int const064 = 7;
	int const065 = 8;
	int const066 = 9;
	int const067 = 10;
	int const068 = 11;
	int const069 = 12;
	int const070 = 13;
	int const071 = 14;
	int const072 = 15;
	int const073 = 16;
	int const074 = 17;
	int const075 = 18;
	int const076 = 19;
	int const077 = 20;
	int const078 = 21;
	int const079 = 22;
	int const080 = 23;
	int const081 = 24;
	int const082 = 25;
	int const083 = 26;
	int const084 = 27;
	int const085 = 28;
	int const086 = 29;
	int const087 = 30;
	int const088 = 31;
	int const089 = 32;
	int const090 = 33;
	int const091 = 34;
	int const092 = 35;
	int const093 = 36;
	int const094 = 37;
	int const095 = 38;
	int const096 = 39;
	int const097 = 40;
	int const098 = 41;
	int const099 = 42;
	int const100 = 43;
	int const101 = 44;
	int const102 = 45;
	int const103 = 1;
	int const104 = 2;
	int const105 = 3;
	int const106 = 4;
	int const107 = 5;
	int const108 = 6;
	int const109 = 7;
	int const110 = 8;
	int const111 = 9;
	int const112 = 10;
	int const113 = 11;
	int const114 = 12;
	int const115 = 13;
	int const116 = 14;
	int const117 = 15;
	int const118 = 16;
	int const119 = 17;
	int const120 = 18;
	int const121 = 19;
	int const122 = 20;
	int const123 = 21;
	int const124 = 22;
	int const125 = 23;
	int const126 = 24;
	int const127 = 25;
	int const128 = 26;
	int const129 = 27;
	int const130 = 28;
	int const131 = 29;
	int const132 = 30;
	int const133 = 31;
	int const134 = 600001;
	int const135 = 7;
	int const136 = 1;
	int const137 = 16;
	int const138 = 16;
	/**
	 * The byte group from const139 to const150 numbers 1 to 12, and each literal fits in a byte
	 * without a cast.
	 */
	byte const139 = 1;
	byte const140 = 2;
	byte const141 = 3;
	byte const142 = 4;
	byte const143 = 5;
	byte const144 = 6;
	byte const145 = 7;
	byte const146 = 8;
	byte const147 = 9;
	byte const148 = 10;
	byte const149 = 11;
	byte const150 = 12;
	int const151 = 9;
	int const152 = 10;
	int const153 = 11;
	int const154 = 14;
	int const155 = 15;
	int const156 = 16;
	int const157 = 17;
	int const158 = 18;
	int const159 = 19;
	int const160 = 20;
	int const161 = 30;
	int const162 = 90;
	int const163 = 128;
	int const164 = 234;
	int const165 = 246;
	long const166 = 130L;
	long const167 = 252L;
	long const168 = 191L;
	long const169 = 10L;
	int const170 = 15;
	int const171 = 40;
	int const172 = 128;
	int const173 = 512;
	int const174 = 8192;
	long const175 = 10248L;
	long const176 = 512000L;
	int const177 = 2048000;
	long const178 = -282578783371266L;
	long const179 = -2158126927774613504L;
	long const180 = -72057594054705409L;
	long const181 = 17592186044415L;
	long const182 = 1095199817727L;
	long const183 = 3405695742L;
	long const184 = -1374461222305608468L;
	long const185 = 51962L;
	short const186 = (short) 26214;
	/**
	 * Same value as const183.
	 */
	long const187 = 3405695742L;
	long const188 = 8197L;
	int const189 = 39;
	int const190 = 31;
	int const191 = 82;
	int const192 = 19;
	int const193 = 1;
	int const194 = 1;
	int const195 = 1;
	int const196 = 1;
	int const197 = 1;

	/**
	 * Takes const189 to const197 in order, giving {39, 31, 82, 19, 1, 1, 1, 1, 1}; final fixes
	 * only the array reference, so elements can still be reassigned.
	 */
	int[] const198 = { const189, const190,
			const191, const192, const193, const194,
			const195, const196, const197 };

	/**
	 * Read once when the interface is initialized; not a compile-time constant, so it is not
	 * copied into using classes.
	 */
	String const199 = InstallConfig
			.getProperty(9);

	/**
	 * Filled by buildIndexTable, so each element equals its index: {0, 1, 2}.
	 */
	int[] const200 = buildIndexTable();

	/**
	 * a[0] keeps Java's default 0; each call returns a new array, while const200 keeps the one
	 * made at initialization.
	 */
	static int[] buildIndexTable() {
		int a[] = new int[3];
		a[1] = 1;
		a[2] = 2;
		return a;
	}

	/**
	 * Three application-type labels in Chinese: spreadsheet, word processing and presentation.
	 */
	String[] const201 = new String[] { "电子表格", "文字处理", "简报制作" };
}

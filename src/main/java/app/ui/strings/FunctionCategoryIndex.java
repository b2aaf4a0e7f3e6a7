/*
 * Holds the help-document search index as constant strings, one per search key. Each value is
 * written as the key, then a bracketed list whose items each end with ';', for example
 * "ABS[ABS;IMABS;工程函数;数学与三角函数;]". An item is either a function name or a Chinese help topic or
 * category title. Since fields of an interface are implicitly public, static and final, the values
 * are shared, read-only data. Extending DelimiterChars makes that interface's members visible here
 * and to any class implementing this one. The fields follow the case-insensitive alphabetical
 * order of their keys, and keeping that order makes a new entry's place easy to find.
 */
package app.ui.strings;

import app.ui.help.menus.strings.DelimiterChars;

/**
 * 帮助文档搜索索引
 */
public interface FunctionCategoryIndex extends DelimiterChars {

    /**
     * Every value here is a compile-time constant, so Java copies it into the classes that read
     * it, and changing a list means recompiling those classes, not only this one. This key starts
     * with digits and contains a space. Its list holds only function names, with no category
     * title, and does not contain its own key text.
     */
    String dateSystem1900Entry = "1900 年日期系统[DATE;HOUR;MINUTE;N;SECOND;]";
    /**
     * The 1904 key lists only DATE and N, a shorter list than the 1900 key above, so entries with
     * similar keys do not share contents.
     */
    String dateSystem1904Entry = "1904 年日期系统[DATE;N;]";
    /**
     * Reading this value up to the first '[' gives the key "ABS". The bracket then holds four
     * items: ABS, IMABS, 工程函数 and 数学与三角函数. A list can contain names other than the key itself,
     * here IMABS, whose name contains ABS.
     */
    String absEntry = "ABS[ABS;IMABS;工程函数;数学与三角函数;]";
    /**
     * This list is identical to the ACCRINTM entry below it. Only the key before '[' differs, so a
     * change to one list does not carry over to the other.
     */
    String accrintEntry = "ACCRINT[ACCRINT;ACCRINTM;财务函数;]";
    String accrintmEntry = "ACCRINTM[ACCRINT;ACCRINTM;财务函数;]";
    /**
     * ACOS and ACOSH carry the same five-item list. If a new related name is added here, it must
     * be added to both entries to keep them matching.
     */
    String acosEntry = "ACOS[ACOS;ACOSH;COS;COSH;数学与三角函数;]";
    String acoshEntry = "ACOSH[ACOS;ACOSH;COS;COSH;数学与三角函数;]";
    String addressEntry = "ADDRESS[ADDRESS;OFFSET;查找函数;]";
    String amordegrcEntry = "AMORDEGRC[AMORDEGRC;AMORLINC;财务函数;]";
    String amorlincEntry = "AMORLINC[AMORDEGRC;AMORLINC;财务函数;]";
    /**
     * RAND, RANDBETWEEN and STANDARDIZE contain the letters AND, but NORMDIST, NORMSINV and ZTEST
     * do not. The list therefore is not derived from function names alone.
     */
    String andEntry = "AND[AND;NORMDIST;NORMINV;NORMSDIST;NORMSINV;OR;RAND;RANDBETWEEN;STANDARDIZE;ZTEST;逻辑函数;数学与三角函数;统计函数;]";
    String areasEntry = "AREAS[AREAS;COLUMNS;ROWS;查找函数;]";
    String ascEntry = "ASC[ASC;WIDECHAR;文本函数;]";
    /**
     * ASIN lists SIN while ASINH, on the next line, does not. Entries whose keys are close cannot
     * be assumed to carry the same list.
     */
    String asinEntry = "ASIN[ASIN;ASINH;SIN;SINH;数学与三角函数;]";
    String asinhEntry = "ASINH[ASIN;ASINH;SINH;数学与三角函数;]";
    String atanEntry = "ATAN[ATAN;ATAN2;ATANH;TAN;TANH;数学与三角函数;]";
    String atan2Entry = "ATAN2[ATAN;ATAN2;ATANH;TAN;数学与三角函数;]";
    String atanhEntry = "ATANH[ATAN;ATAN2;ATANH;TANH;数学与三角函数;]";
    String avedevEntry = "AVEDEV[AVEDEV;统计函数;]";
    /**
     * This is one of the longer function lists. It closes with two category titles, 数据库函数 and
     * 统计函数, placed after all the Latin names, as in the other shown entries.
     */
    String averageEntry = "AVERAGE[AVERAGE;AVERAGEA;CORREL;COVAR;DAVERAGE;DSUM;FORECAST;INTERCEPT;LINEST;PEARSON;RSQ;SLOPE;STDEV;STDEVA;STDEVP;STDEVPA;STEYX;SUBTOTAL;TRIMMEAN;VAR;VARA;VARP;VARPA;ZTEST;数据库函数;统计函数;]";
    String averageaEntry = "AVERAGEA[AVERAGE;AVERAGEA;统计函数;]";
    String besseliEntry = "BESSELI[BESSELI;BESSELJ;BESSELK;BESSELY;工程函数;]";
    String besseljEntry = "BESSELJ[BESSELI;BESSELJ;BESSELK;BESSELY;工程函数;]";
    String besselkEntry = "BESSELK[BESSELI;BESSELJ;BESSELK;BESSELY;工程函数;]";
    String besselyEntry = "BESSELY[BESSELI;BESSELJ;BESSELK;BESSELY;工程函数;]";
    String betadistEntry = "BETADIST[BETADIST;BETAINV;统计函数;]";
    String betainvEntry = "BETAINV[BETADIST;BETAINV;统计函数;]";
    String bin2decEntry = "BIN2DEC[BIN2DEC;DEC2BIN;工程函数;]";
    String bin2hexEntry = "BIN2HEX[BIN2HEX;HEX2BIN;工程函数;]";
    String bin2octEntry = "BIN2OCT[BIN2OCT;OCT2BIN;工程函数;]";
    String binomdistEntry = "BINOMDIST[BINOMDIST;CRITBINOM;HYPGEOMDIST;NEGBINOMDIST;统计函数;]";
    /**
     * The key mixes Latin letters, a space and Chinese text. Its single item is a full Chinese
     * topic title, which shows that items are not limited to function names.
     */
    String cdMusicEntry = "CD 乐曲[在幻灯片中插入 CD 音乐;]";
    String ceilingEntry = "CEILING[CEILING;FLOOR;数学与三角函数;]";
    String cellEntry = "CELL[CELL;信息函数;]";
    /**
     * Besides CHAR and CODE, the list holds ASC and WIDECHAR, names that do not contain the key.
     * They are kept in alphabetical order with the rest.
     */
    String charEntry = "CHAR[ASC;CHAR;CODE;WIDECHAR;文本函数;]";
    String chidistEntry = "CHIDIST[CHIDIST;CHIINV;CHITEST;GAMMADIST;统计函数;]";
    String chiinvEntry = "CHIINV[CHIDIST;CHIINV;CHITEST;统计函数;]";
    String chitestEntry = "CHITEST[CHIDIST;CHIINV;CHITEST;统计函数;]";
    String chooseEntry = "CHOOSE[CHOOSE;INDEX;查找函数;]";
    String cleanEntry = "CLEAN[CLEAN;TRIM;文本函数;]";
    String codeEntry = "CODE[CHAR;CODE;文本函数;]";
    String columnEntry = "COLUMN[AREAS;COLUMN;COLUMNS;ROW;ROWS;查找函数;]";
    String columnsEntry = "COLUMNS[AREAS;COLUMNS;ROWS;查找函数;]";
    String combinEntry = "COMBIN[COMBIN;PERMUT;数学与三角函数;]";
    /**
     * The bracket holds nineteen items: COMPLEX, seventeen names starting with IM, and one
     * category title at the end.
     */
    String complexEntry = "COMPLEX[COMPLEX;IMABS;IMAGINARY;IMARGUMENT;IMCONJUGATE;IMCOS;IMDIV;IMEXP;IMLN;IMLOG10;IMLOG2;IMPOWER;IMPRODUCT;IMREAL;IMSIN;IMSQRT;IMSUB;IMSUM;工程函数;]";
    String concatenateEntry = "CONCATENATE[CONCATENATE;文本函数;]";
    String confidenceEntry = "CONFIDENCE[CONFIDENCE;ZTEST;统计函数;]";
    String convertEntry = "CONVERT[CONVERT;工程函数;]";
    String correlEntry = "CORREL[CORREL;统计函数;]";
    String cosEntry = "COS[ACOS;ACOSH;COS;COSH;IMCOS;IMSIN;SINH;TANH;工程函数;数学与三角函数;]";
    String coshEntry = "COSH[ACOS;ACOSH;COS;COSH;SINH;TANH;数学与三角函数;]";
    /**
     * Four category titles close this list. One key can therefore point at several categories, not
     * just one.
     */
    String countEntry = "COUNT[COUNT;COUNTA;COUNTBLANK;COUNTIF;DCOUNT;DCOUNTA;FREQUENCY;IF;SUBTOTAL;SUMIF;ZTEST;数据库函数;数学与三角函数;统计函数;信息函数;]";
    String countaEntry = "COUNTA[COUNT;COUNTA;COUNTIF;DCOUNT;DCOUNTA;FREQUENCY;SUBTOTAL;数据库函数;统计函数;]";
    String countblankEntry = "COUNTBLANK[COUNTBLANK;信息函数;]";
    String countifEntry = "COUNTIF[COUNTIF;IF;SUMIF;数学与三角函数;]";
    /**
     * The six COUP keys carry one identical six-name list followed by 财务函数. Editing a single one
     * of them makes the group's lists differ.
     */
    String coupdaybsEntry = "COUPDAYBS[COUPDAYBS;COUPDAYS;COUPDAYSNC;COUPNCD;COUPNUM;COUPPCD;财务函数;]";
    String coupdaysEntry = "COUPDAYS[COUPDAYBS;COUPDAYS;COUPDAYSNC;COUPNCD;COUPNUM;COUPPCD;财务函数;]";
    String coupdaysncEntry = "COUPDAYSNC[COUPDAYBS;COUPDAYS;COUPDAYSNC;COUPNCD;COUPNUM;COUPPCD;财务函数;]";
    String coupncdEntry = "COUPNCD[COUPDAYBS;COUPDAYS;COUPDAYSNC;COUPNCD;COUPNUM;COUPPCD;财务函数;]";
    String coupnumEntry = "COUPNUM[COUPDAYBS;COUPDAYS;COUPDAYSNC;COUPNCD;COUPNUM;COUPPCD;财务函数;]";
    String couppcdEntry = "COUPPCD[COUPDAYBS;COUPDAYS;COUPDAYSNC;COUPNCD;COUPNUM;COUPPCD;财务函数;]";
    String covarEntry = "COVAR[COVAR;统计函数;]";
    String critbinomEntry = "CRITBINOM[BINOMDIST;CRITBINOM;NEGBINOMDIST;统计函数;]";
    /**
     * The last item is a Chinese topic title. It also ends the lists of several other financial
     * keys such as FV, IPMT and NPV.
     */
    String cumipmtEntry = "CUMIPMT[CUMIPMT;CUMPRINC;PV;财务函数;财务函数中涉及的财务术语;]";
    String cumprincEntry = "CUMPRINC[CUMIPMT;CUMPRINC;PV;财务函数;财务函数中涉及的财务术语;]";
    /**
     * DATE and DATEVALUE, two lines down, have long but different lists. DATE includes
     * GETPIVOTDATA, JDATE and TODAY, and DATEVALUE lacks them.
     */
    String dateEntry = "DATE[ACCRINT;ACCRINTM;AMORDEGRC;AMORLINC;COUPDAYBS;COUPDAYS;COUPDAYSNC;COUPNCD;COUPNUM;COUPPCD;DATE;DATEDIF;DATEVALUE;DAY;DAYS360;DISC;DURATION;EDATE;EOMONTH;GETPIVOTDATA;HOUR;INTRATE;JDATE;MDURATION;MINUTE;MONTH;NETWORKDAYS;NOW;ODDFPRICE;ODDFYIELD;ODDLPRICE;ODDLYIELD;PRICE;PRICEDISC;PRICEMAT;RECEIVED;SECOND;TBILLEQ;TBILLPRICE;TBILLYIELD;TIME;TIMEVALUE;TODAY;WEEKDAY;WEEKNUM;WORKDAY;XIRR;XNPV;YEAR;YEARFRAC;YIELD;YIELDDISC;YIELDMAT;日期与时间函数;]";
    String datedifEntry = "DATEDIF[DATEDIF;DAYS360;日期与时间函数;]";
    String datevalueEntry = "DATEVALUE[ACCRINT;ACCRINTM;AMORDEGRC;AMORLINC;COUPDAYBS;COUPDAYS;COUPDAYSNC;COUPNCD;COUPNUM;COUPPCD;DATE;DATEDIF;DATEVALUE;DAY;DAYS360;DISC;DURATION;EDATE;EOMONTH;HOUR;INTRATE;MDURATION;MINUTE;MONTH;NETWORKDAYS;NOW;ODDFPRICE;ODDFYIELD;ODDLPRICE;ODDLYIELD;PRICE;PRICEDISC;PRICEMAT;RECEIVED;SECOND;TBILLEQ;TBILLPRICE;TBILLYIELD;TIME;TIMEVALUE;WEEKDAY;WEEKNUM;WORKDAY;XIRR;XNPV;YEAR;YEARFRAC;YIELD;YIELDDISC;YIELDMAT;日期与时间函数;]";
    String daverageEntry = "DAVERAGE[DAVERAGE;DSUM;数据库函数;]";
    String dayEntry = "DAY[AMORDEGRC;AMORLINC;COUPDAYBS;COUPDAYS;COUPDAYSNC;COUPNCD;COUPNUM;COUPPCD;DATE;DATEDIF;DATEVALUE;DAY;DAYS360;EDATE;EOMONTH;HOUR;JDATE;MINUTE;MONTH;NETWORKDAYS;NOW;SECOND;TODAY;WEEKDAY;WEEKNUM;WORKDAY;YEAR;YEARFRAC;财务函数;日期与时间函数;]";
    String days360Entry = "DAYS360[AMORDEGRC;AMORLINC;DATEDIF;DAYS360;日期与时间函数;]";
    /**
     * FINDB, MIDB, RANDBETWEEN and SEARCHB contain the letters DB. The list also holds Chinese
     * topic titles beyond the category names, including one about database files.
     */
    String dbEntry = "DB[DB;DDB;FIND;FINDB;MID;MIDB;RAND;RANDBETWEEN;SEARCH;SEARCHB;SLN;SYD;VDB;财务函数;关于数据库文件;数学与三角函数;文本函数;永中Office 支持的文件格式;]";
    String dcountEntry = "DCOUNT[DCOUNT;DCOUNTA;数据库函数;]";
    String dcountaEntry = "DCOUNTA[DCOUNT;DCOUNTA;数据库函数;]";
    String ddbEntry = "DDB[DB;DDB;SLN;SYD;VDB;财务函数;]";
    String dec2binEntry = "DEC2BIN[BIN2DEC;DEC2BIN;工程函数;]";
    String dec2hexEntry = "DEC2HEX[DEC2HEX;HEX2DEC;工程函数;]";
    String dec2octEntry = "DEC2OCT[DEC2OCT;OCT2DEC;工程函数;]";
    String degreesEntry = "DEGREES[ACOS;ASIN;ATAN;ATAN2;DEGREES;RADIANS;数学与三角函数;]";
    String deltaEntry = "DELTA[DELTA;GESTEP;工程函数;]";
    String devsqEntry = "DEVSQ[DEVSQ;统计函数;]";
    String dgetEntry = "DGET[DGET;数据库函数;]";
    String discEntry = "DISC[DISC;INTRATE;PRICEDISC;YIELD;YIELDDISC;YIELDMAT;财务函数;]";
    String dmaxEntry = "DMAX[DMAX;DMIN;MAX;MAXA;数据库函数;]";
    String dminEntry = "DMIN[DMAX;DMIN;MIN;MINA;数据库函数;]";
    /**
     * DOLLAR lists text names such as FIXED and RMB along with the financial ones. Its two
     * category titles, 财务函数 and 文本函数, come last.
     */
    String dollarEntry = "DOLLAR[DOLLAR;DOLLARDE;DOLLARFR;FIXED;NUMBERSTRING;RMB;财务函数;文本函数;]";
    String dollardeEntry = "DOLLARDE[DOLLARDE;DOLLARFR;财务函数;]";
    String dollarfrEntry = "DOLLARFR[DOLLARDE;DOLLARFR;财务函数;]";
    String dproductEntry = "DPRODUCT[DPRODUCT;数据库函数;]";
    String dstdevEntry = "DSTDEV[DSTDEV;DSTDEVP;STDEV;STDEVA;STDEVP;STDEVPA;数据库函数;]";
    String dstdevpEntry = "DSTDEVP[DSTDEV;DSTDEVP;STDEVP;STDEVPA;数据库函数;]";
    String dsumEntry = "DSUM[DAVERAGE;DSUM;数据库函数;]";
    String durationEntry = "DURATION[DURATION;MDURATION;财务函数;]";
    String dvarEntry = "DVAR[DVAR;DVARP;VAR;VARA;VARP;VARPA;数据库函数;]";
    String dvarpEntry = "DVARP[DVAR;DVARP;VARP;VARPA;数据库函数;]";
    String edateEntry = "EDATE[EDATE;EOMONTH;WORKDAY;日期与时间函数;]";
    String effectEntry = "EFFECT[EFFECT;NOMINAL;财务函数;]";
    String eomonthEntry = "EOMONTH[EDATE;EOMONTH;WORKDAY;日期与时间函数;]";
    String erfEntry = "ERF[ERF;ERFC;工程函数;]";
    String erfcEntry = "ERFC[ERF;ERFC;工程函数;]";
    /**
     * The key text keeps its dot, ERROR.TYPE, while the field name cannot contain one. The dot is
     * part of the stored key and also appears inside other lists, for example IF and OR.
     */
    String errorTypeEntry = "ERROR.TYPE[ERROR.TYPE;信息函数;]";
    String evenEntry = "EVEN[EVEN;INT;ISEVEN;ISODD;ODD;数学与三角函数;信息函数;]";
    String exactEntry = "EXACT[EXACT;REPT;文本函数;]";
    String expEntry = "EXP[EXP;EXPONDIST;IMEXP;IMPOWER;LN;POISSON;WEIBULL;工程函数;数学与三角函数;统计函数;]";
    String expondistEntry = "EXPONDIST[EXPONDIST;POISSON;WEIBULL;统计函数;]";
    String factEntry = "FACT[COMBIN;FACT;FACTDOUBLE;MULTINOMIAL;SERIESSUM;数学与三角函数;]";
    String factdoubleEntry = "FACTDOUBLE[FACT;FACTDOUBLE;MULTINOMIAL;数学与三角函数;]";
    /**
     * FALSE lists many functions whose names do not contain the key, TRUE among them. It ends with
     * three category titles.
     */
    String falseEntry = "FALSE[ADDRESS;AND;AVERAGE;AVERAGEA;BINOMDIST;COUNT;COUNTA;DAYS360;EXACT;EXPONDIST;FALSE;FIXED;GAMMADIST;GROWTH;HLOOKUP;IF;INDIRECT;ISBLANK;ISERR;ISERROR;ISEVEN;ISLOGICAL;ISNA;ISNONTEXT;ISNUMBER;ISODD;ISREF;ISTEXT;LINEST;LOGEST;LOOKUP;MATCH;MAXA;MINA;N;NORMDIST;NOT;OR;POISSON;ROMAN;STDEVA;STDEVPA;TREND;TRUE;VARA;VARPA;VDB;VLOOKUP;WEIBULL;逻辑函数;统计函数;信息函数;]";
    String fdistEntry = "FDIST[FDIST;FINV;FTEST;LINEST;统计函数;]";
    String findEntry = "FIND[FIND;FINDB;SEARCH;SEARCHB;文本函数;]";
    String findbEntry = "FINDB[FIND;FINDB;SEARCH;SEARCHB;文本函数;]";
    String finvEntry = "FINV[FDIST;FINV;FTEST;LINEST;统计函数;]";
    String fisherEntry = "FISHER[FISHER;FISHERINV;统计函数;]";
    String fisherinvEntry = "FISHERINV[FISHER;FISHERINV;统计函数;]";
    String fixedEntry = "FIXED[CONCATENATE;FIXED;文本函数;]";
    String floorEntry = "FLOOR[CEILING;FLOOR;数学与三角函数;]";
    String forecastEntry = "FORECAST[FORECAST;GROWTH;统计函数;]";
    String frequencyEntry = "FREQUENCY[FREQUENCY;统计函数;]";
    String ftestEntry = "FTEST[FDIST;FINV;FTEST;统计函数;]";
    /**
     * This list holds only Chinese topic titles and no function names. Several of them also appear
     * under the Internet and Intranet keys.
     */
    String ftpEntry = "FTP[查找文件夹;打开 FTP 站点的文件;关于 FTP;将 FTP 站点添加至 FTP 位置列表中;将文件保存到 FTP 站点;删除 FTP 位置列表中的 FTP 站点;]";
    String fvEntry = "FV[FV;FVSCHEDULE;NPER;PV;财务函数;财务函数中涉及的财务术语;]";
    String fvscheduleEntry = "FVSCHEDULE[FV;FVSCHEDULE;PV;财务函数;财务函数中涉及的财务术语;]";
    String gammadistEntry = "GAMMADIST[GAMMADIST;GAMMAINV;GAMMALN;统计函数;]";
    String gammainvEntry = "GAMMAINV[GAMMADIST;GAMMAINV;GAMMALN;统计函数;]";
    String gammalnEntry = "GAMMALN[GAMMALN;统计函数;]";
    String gcdEntry = "GCD[GCD;LCM;数学与三角函数;]";
    String geomeanEntry = "GEOMEAN[GEOMEAN;HARMEAN;TRIMMEAN;统计函数;]";
    String gestepEntry = "GESTEP[DELTA;GESTEP;工程函数;]";
    String growthEntry = "GROWTH[FORECAST;GROWTH;LINEST;LOGEST;TREND;统计函数;]";
    String harmeanEntry = "HARMEAN[GEOMEAN;HARMEAN;TRIMMEAN;统计函数;]";
    String hex2binEntry = "HEX2BIN[BIN2HEX;HEX2BIN;工程函数;]";
    String hex2decEntry = "HEX2DEC[DEC2HEX;HEX2DEC;工程函数;]";
    String hex2octEntry = "HEX2OCT[HEX2OCT;OCT2HEX;工程函数;]";
    String hlookupEntry = "HLOOKUP[HLOOKUP;LOOKUP;MATCH;VLOOKUP;查找函数;]";
    String hourEntry = "HOUR[DAY;HOUR;MINUTE;MONTH;SECOND;YEAR;日期与时间函数;]";
    String hyperlinkEntry = "HYPERLINK[HYPERLINK;查找函数;]";
    String hypgeomdistEntry = "HYPGEOMDIST[HYPGEOMDIST;统计函数;]";
    /**
     * IF lists names that contain IF (COUNTIF, DATEDIF, SUMIF) together with Chinese topic titles
     * on keyboard keys and compressed pictures, so one key can reach both functions and general
     * help pages.
     */
    String ifEntry = "IF[COUNTIF;DATEDIF;DAYS360;ERROR.TYPE;IF;ISERROR;ISNA;ISNONTEXT;ISTEXT;SUM;SUMIF;功能键及按键组合;关于 CEB 格式文件;逻辑函数;日期与时间函数;数学与三角函数;信息函数;压缩图片;]";
    String imabsEntry = "IMABS[ABS;IMABS;工程函数;]";
    String imaginaryEntry = "IMAGINARY[COMPLEX;IMAGINARY;IMREAL;工程函数;]";
    String imargumentEntry = "IMARGUMENT[IMARGUMENT;工程函数;]";
    String imconjugateEntry = "IMCONJUGATE[IMCONJUGATE;工程函数;]";
    String imcosEntry = "IMCOS[IMCOS;IMSIN;工程函数;]";
    String imdivEntry = "IMDIV[IMDIV;IMPRODUCT;工程函数;]";
    String imexpEntry = "IMEXP[EXP;IMEXP;IMPOWER;工程函数;]";
    String imlnEntry = "IMLN[IMLN;IMLOG10;IMLOG2;工程函数;]";
    String imlog10Entry = "IMLOG10[IMLN;IMLOG10;IMLOG2;LOG10;工程函数;]";
    String imlog2Entry = "IMLOG2[IMLN;IMLOG10;IMLOG2;工程函数;]";
    String impowerEntry = "IMPOWER[IMEXP;IMPOWER;工程函数;]";
    String improductEntry = "IMPRODUCT[IMDIV;IMPRODUCT;工程函数;]";
    String imrealEntry = "IMREAL[COMPLEX;IMAGINARY;IMREAL;工程函数;]";
    String imsinEntry = "IMSIN[IMCOS;IMSIN;工程函数;]";
    String imsqrtEntry = "IMSQRT[IMSQRT;工程函数;]";
    String imsubEntry = "IMSUB[IMSUB;IMSUM;工程函数;]";
    String imsumEntry = "IMSUM[IMSUB;IMSUM;工程函数;]";
    String indexEntry = "INDEX[CHOOSE;INDEX;LINEST;LOGEST;查找函数;]";
    String indirectEntry = "INDIRECT[INDIRECT;查找函数;]";
    String infoEntry = "INFO[INFO;信息函数;]";
    /**
     * ACCRINT, ACCRINTM, INTERCEPT and INTRATE all contain INT and are listed with it, next to
     * rounding names such as ROUND and TRUNC, which do not.
     */
    String intEntry = "INT[ACCRINT;ACCRINTM;EVEN;INT;INTERCEPT;INTRATE;MOD;RECEIVED;ROUND;ROUNDDOWN;ROUNDUP;SLOPE;TRUNC;财务函数;数学与三角函数;统计函数;]";
    String interceptEntry = "INTERCEPT[INTERCEPT;SLOPE;统计函数;]";
    /**
     * This key keeps its mixed case, and its field is placed between INTERCEPT and INTRATE. That
     * placement is where case-insensitive alphabetical order puts it.
     */
    String internetCategoriesEntry = "Internet[HYPERLINK;标识或忽略拼写检查的几种特定形式;查找函数;关于 FTP;关于编码文本文件;将 FTP 站点添加至 FTP 位置列表中;将文件保存到 FTP 站点;]";
    String intranetCategoriesEntry = "Intranet[关于 FTP;将 FTP 站点添加至 FTP 位置列表中;将文件保存到 FTP 站点;]";
    String intrateEntry = "INTRATE[INTRATE;RECEIVED;财务函数;]";
    String ipmtEntry = "IPMT[CUMIPMT;CUMPRINC;IPMT;ISPMT;NPER;PMT;PPMT;PV;财务函数;财务函数中涉及的财务术语;]";
    String irrEntry = "IRR[IRR;MIRR;NPV;PV;RATE;XIRR;XNPV;财务函数;财务函数中涉及的财务术语;]";
    String isblankEntry = "ISBLANK[ISBLANK;信息函数;]";
    String iserrEntry = "ISERR[ISERR;ISERROR;信息函数;]";
    String iserrorEntry = "ISERROR[ISERR;ISERROR;信息函数;]";
    String isevenEntry = "ISEVEN[ISEVEN;ISODD;信息函数;]";
    String islogicalEntry = "ISLOGICAL[ISLOGICAL;信息函数;]";
    String isnaEntry = "ISNA[ISNA;信息函数;]";
    String isnontextEntry = "ISNONTEXT[ISNONTEXT;ISTEXT;信息函数;]";
    String isnumberEntry = "ISNUMBER[ISNUMBER;信息函数;]";
    String isoddEntry = "ISODD[ISEVEN;ISODD;信息函数;]";
    String ispmtEntry = "ISPMT[IPMT;ISPMT;PMT;PPMT;财务函数;]";
    String isrefEntry = "ISREF[ISREF;信息函数;]";
    String istextEntry = "ISTEXT[ISNONTEXT;ISTEXT;信息函数;]";
    /**
     * The key is mixed-case and its list holds a single Chinese topic title, with no function
     * names.
     */
    String javaEntry = "Java[永中Office 的主要特征;]";
    String jdateEntry = "JDATE[JDATE;WEEKDAY;WEEKNUM;日期与时间函数;]";
    String kurtEntry = "KURT[KURT;SKEW;统计函数;]";
    String largeEntry = "LARGE[LARGE;统计函数;]";
    String lcmEntry = "LCM[GCD;LCM;数学与三角函数;]";
    String leftEntry = "LEFT[LEFT;LEFTB;RIGHT;RIGHTB;文本函数;]";
    String leftbEntry = "LEFTB[LEFT;LEFTB;RIGHT;RIGHTB;文本函数;]";
    String lenEntry = "LEN[EXACT;LEN;LENB;文本函数;]";
    String lenbEntry = "LENB[LEN;LENB;文本函数;]";
    String linestEntry = "LINEST[LINEST;LOGEST;STEYX;TREND;统计函数;]";
    /**
     * LN's list includes DB, DDB, SLN, SYD and VDB, and its category titles are listed in the same
     * order as the ones in other entries.
     */
    String lnEntry = "LN[DB;DDB;EXP;GAMMALN;IMLN;IMLOG10;IMLOG2;LN;LOG;LOG10;SLN;SYD;VDB;财务函数;工程函数;数学与三角函数;统计函数;]";
    /**
     * ISLOGICAL and LOGEST contain LOG and are listed. The list closes with four category titles,
     * 信息函数 among them.
     */
    String logEntry = "LOG[IMLN;IMLOG10;IMLOG2;ISLOGICAL;LINEST;LN;LOG;LOG10;LOGEST;LOGINV;LOGNORMDIST;TREND;工程函数;数学与三角函数;统计函数;信息函数;]";
    String log10Entry = "LOG10[IMLN;IMLOG10;IMLOG2;LN;LOG;LOG10;工程函数;数学与三角函数;]";
    String logestEntry = "LOGEST[LINEST;LOGEST;TREND;统计函数;]";
    String loginvEntry = "LOGINV[LOGINV;LOGNORMDIST;统计函数;]";
    String lognormdistEntry = "LOGNORMDIST[LOGINV;LOGNORMDIST;统计函数;]";
    String lookupEntry = "LOOKUP[HLOOKUP;LOOKUP;MATCH;VLOOKUP;查找函数;]";
    String lowerEntry = "LOWER[LOWER;PROPER;UPPER;文本函数;]";
    String matchEntry = "MATCH[HLOOKUP;LOOKUP;MATCH;VLOOKUP;查找函数;]";
    String maxEntry = "MAX[DMAX;DMIN;MAX;MAXA;QUARTILE;SUBTOTAL;数据库函数;统计函数;]";
    String maxaEntry = "MAXA[MAX;MAXA;统计函数;]";
    String mdetermEntry = "MDETERM[MDETERM;MINVERSE;MMULT;数学与三角函数;]";
    String mdurationEntry = "MDURATION[DURATION;MDURATION;财务函数;]";
    String medianEntry = "MEDIAN[MEDIAN;MODE;QUARTILE;TRIMMEAN;统计函数;]";
    String midEntry = "MID[EXACT;MID;MIDB;文本函数;]";
    String midbEntry = "MIDB[MID;MIDB;文本函数;]";
    /**
     * MINUTE, MINVERSE and NOMINAL contain the letters MIN, and MIN's list also reaches date names
     * such as DAY and YEAR. It ends with five category titles.
     */
    String minEntry = "MIN[DAY;DMAX;DMIN;EFFECT;HOUR;MDETERM;MIN;MINA;MINUTE;MINVERSE;MMULT;MONTH;NOMINAL;NORMDIST;NORMINV;NORMSDIST;NORMSINV;QUARTILE;SECOND;SUBTOTAL;YEAR;ZTEST;财务函数;日期与时间函数;数据库函数;数学与三角函数;统计函数;]";
    String minaEntry = "MINA[EFFECT;MIN;MINA;NOMINAL;财务函数;统计函数;]";
    String minuteEntry = "MINUTE[DAY;HOUR;MINUTE;MONTH;SECOND;YEAR;日期与时间函数;]";
    String minverseEntry = "MINVERSE[MDETERM;MINVERSE;MMULT;数学与三角函数;]";
    String mirrEntry = "MIRR[IRR;MIRR;RATE;XIRR;财务函数;]";
    String mmultEntry = "MMULT[MDETERM;MINVERSE;MMULT;SUMPRODUCT;数学与三角函数;]";
    String modEntry = "MOD[MEDIAN;MOD;MODE;QUOTIENT;数学与三角函数;统计函数;]";
    String modeEntry = "MODE[MEDIAN;MODE;统计函数;]";
    String monthEntry = "MONTH[DAY;EDATE;EOMONTH;HOUR;MINUTE;MONTH;SECOND;WORKDAY;YEAR;日期与时间函数;]";
    String mroundEntry = "MROUND[MROUND;ROUND;ROUNDDOWN;ROUNDUP;TRUNC;数学与三角函数;]";
    String multinomialEntry = "MULTINOMIAL[MULTINOMIAL;数学与三角函数;]";
    /**
     * This one-letter key has the longest list here, covering most function names and many Chinese
     * topics. ABS is listed even though its name has no N, so the list is not built from letters
     * in names.
     */
    String nEntry = "N[ABS;ACCRINT;ACCRINTM;ACOS;ACOSH;AMORDEGRC;AMORLINC;AND;AREAS;ASIN;ASINH;ATAN;ATAN2;ATANH;AVEDEV;AVERAGE;BESSELI;BESSELJ;BESSELK;BESSELY;BETADIST;BETAINV;BIN2DEC;BIN2HEX;BIN2OCT;BINOMDIST;CEILING;CHAR;CHIDIST;CHIINV;CHITEST;CHOOSE;CLEAN;COLUMN;COLUMNS;COMBIN;COMPLEX;CONCATENATE;CONFIDENCE;CONVERT;CORREL;COS;COSH;COUNT;COUNTA;COUNTBLANK;COUNTIF;COUPDAYBS;COUPDAYS;COUPDAYSNC;COUPNCD;COUPNUM;COUPPCD;COVAR;CRITBINOM;CUMIPMT;CUMPRINC;DATE;DATEVALUE;DAY;DAYS360;DB;DCOUNT;DCOUNTA;DDB;DEC2BIN;DEC2HEX;DEC2OCT;DEGREES;DELTA;DEVSQ;DGET;DISC;DMAX;DMIN;DOLLAR;DOLLARDE;DOLLARFR;DURATION;EDATE;EFFECT;EOMONTH;ERF;ERFC;ERROR.TYPE;EVEN;EXACT;EXP;EXPONDIST;FACT;FACTDOUBLE;FDIST;FIND;FINDB;FINV;FISHER;FISHERINV;FIXED;FLOOR;FORECAST;FREQUENCY;FTEST;FV;GAMMADIST;GAMMAINV;GAMMALN;GCD;GEOMEAN;GESTEP;GROWTH;HARMEAN;HEX2BIN;HEX2DEC;HEX2OCT;HLOOKUP;HOUR;HYPERLINK;HYPGEOMDIST;IF;IMAGINARY;IMARGUMENT;IMCONJUGATE;IMCOS;IMLN;IMLOG10;IMLOG2;IMPOWER;IMREAL;IMSIN;INDEX;INDIRECT;INFO;INT;INTERCEPT;INTRATE;IPMT;IRR;ISBLANK;ISERR;ISERROR;ISEVEN;ISNA;ISNONTEXT;ISNUMBER;ISODD;ISPMT;ISTEXT;JDATE;KURT;LARGE;LCM;LEFT;LEFTB;LEN;LENB;LINEST;LN;LOG;LOG10;LOGEST;LOGINV;LOGNORMDIST;LOOKUP;MATCH;MAX;MAXA;MDETERM;MDURATION;MEDIAN;MID;MIDB;MIN;MINA;MINUTE;MINVERSE;MMULT;MOD;MODE;MONTH;MROUND;MULTINOMIAL;N;NA;NEGBINOMDIST;NETWORKDAYS;NOMINAL;NORMDIST;NORMINV;NORMSDIST;NORMSINV;NOT;NOW;NPER;NPV;NUM2TXT;NUMBERSTRING;OCT2BIN;OCT2DEC;OCT2HEX;ODD;ODDFPRICE;ODDFYIELD;ODDLPRICE;ODDLYIELD;OR;PEARSON;PERCENTILE;PERCENTRANK;PERMUT;PMT;POISSON;POSTTAX;POWER;PPMT;PRETAX;PRICE;PRICEDISC;PRICEMAT;PROB;PRODUCT;PV;QUARTILE;QUOTIENT;RADIANS;RAND;RANDBETWEEN;RANGE;RANK;RATE;RECEIVED;REPLACE;REPLACEB;REPT;RIGHT;RIGHTB;RMB;ROMAN;ROUND;ROUNDDOWN;ROUNDUP;ROW;ROWS;RSQ;SEARCH;SEARCHB;SECOND;SERIESSUM;SIGN;SIN;SINH;SKEW;SLN;SLOPE;SMALL;SQRT;SQRTPI;STANDARDIZE;STDEV;STDEVA;STDEVP;STDEVPA;STEYX;SUBSTITUTE;SUBTOTAL;SUM;SUMIF;SUMSQ;SUMX2MY2;SUMX2PY2;SUMXMY2;SYD;TAN;TANH;TBILLEQ;TBILLPRICE;TBILLYIELD;TDIST;TEXT;TIME;TINV;TODAY;TRANSPOSE;TREND;TRIM;TRIMMEAN;TRUNC;TTEST;VAR;VARA;VARP;VARPA;VDB;VLOOKUP;WEEKDAY;WEEKNUM;WEIBULL;WORKDAY;XIRR;XNPV;YEAR;YEARFRAC;YIELD;YIELDDISC;YIELDMAT;ZTEST;财务函数;财务函数中涉及的财务术语;查看宏;查找函数;常用快捷键;处理文档大纲;工程函数;关于宏;绘制流程图;将微软 Office 文档批量转换为永中Office 文件或进行相反转换;录制并运行宏;逻辑函数;切换到其他视图;清除或移动自定义的制表位;日期与时间函数;数据库函数;数学与三角函数;统计函数;为样式设置快捷键;文本函数;信息函数;修饰字符和段落;永中软件最终用户许可协议;运行环境;在科教编辑框中使用快捷键;执行邮件合并;]";
    /**
     * NA lists ISNA, which contains the key, together with many financial and text names that do
     * not. Five category titles close it.
     */
    String naEntry = "NA[ACCRINT;ACCRINTM;AMORDEGRC;AMORLINC;COMPLEX;CONCATENATE;COUNT;COUNTA;COUPDAYBS;COUPDAYS;COUPDAYSNC;COUPNCD;COUPNUM;COUPPCD;DAYS360;DISC;DURATION;EFFECT;IMAGINARY;IMREAL;INTRATE;ISERR;ISERROR;ISNA;MAX;MAXA;MDURATION;MIN;MINA;NA;NOMINAL;NUMBERSTRING;ODDFPRICE;ODDFYIELD;ODDLPRICE;ODDLYIELD;PRICE;PRICEDISC;PRICEMAT;RECEIVED;STDEVA;STDEVPA;TEXT;VARA;VARPA;YEARFRAC;YIELD;YIELDDISC;YIELDMAT;财务函数;工程函数;统计函数;文本函数;信息函数;]";
    String negbinomdistEntry = "NEGBINOMDIST[BINOMDIST;CRITBINOM;HYPGEOMDIST;NEGBINOMDIST;统计函数;]";
    String networkdaysEntry = "NETWORKDAYS[NETWORKDAYS;YEARFRAC;日期与时间函数;]";
    String nominalEntry = "NOMINAL[EFFECT;NOMINAL;财务函数;]";
    String normdistEntry = "NORMDIST[LOGINV;LOGNORMDIST;NORMDIST;NORMINV;NORMSDIST;NORMSINV;统计函数;]";
    String norminvEntry = "NORMINV[NORMDIST;NORMINV;NORMSDIST;NORMSINV;统计函数;]";
    String normsdistEntry = "NORMSDIST[NORMDIST;NORMINV;NORMSDIST;NORMSINV;统计函数;]";
    String normsinvEntry = "NORMSINV[NORMDIST;NORMINV;NORMSDIST;NORMSINV;统计函数;]";
    String notEntry = "NOT[NOT;逻辑函数;]";
    String nowEntry = "NOW[DATE;DATEVALUE;NOW;TIME;TODAY;日期与时间函数;]";
    String nperEntry = "NPER[FV;NPER;财务函数;]";
    String npvEntry = "NPV[NPV;PV;XIRR;XNPV;财务函数;财务函数中涉及的财务术语;]";
    String num2txtEntry = "NUM2TXT[NUM2TXT;财务函数;]";
    String oct2binEntry = "OCT2BIN[BIN2OCT;OCT2BIN;OCT2HEX;工程函数;]";
    String oct2decEntry = "OCT2DEC[DEC2OCT;OCT2DEC;工程函数;]";
    String oct2hexEntry = "OCT2HEX[HEX2OCT;OCT2HEX;工程函数;]";
    /**
     * ODD lists ODDFPRICE, ODDFYIELD, ODDLPRICE and ODDLYIELD, whose names start with the key, and
     * also EVEN and INT. Those two appear in the EVEN entry as well.
     */
    String oddEntry = "ODD[EVEN;INT;ISEVEN;ISODD;ODD;ODDFPRICE;ODDFYIELD;ODDLPRICE;ODDLYIELD;财务函数;数学与三角函数;信息函数;]";
    String oddfpriceEntry = "ODDFPRICE[ODDFPRICE;ODDFYIELD;ODDLPRICE;ODDLYIELD;财务函数;]";
    String oddfyieldEntry = "ODDFYIELD[ODDFPRICE;ODDFYIELD;ODDLPRICE;ODDLYIELD;财务函数;]";
    String oddlpriceEntry = "ODDLPRICE[ODDFPRICE;ODDFYIELD;ODDLPRICE;ODDLYIELD;财务函数;]";
    String oddlyieldEntry = "ODDLYIELD[ODDFPRICE;ODDFYIELD;ODDLPRICE;ODDLYIELD;财务函数;]";
    String offsetEntry = "OFFSET[ADDRESS;OFFSET;查找函数;]";
    String oleEntry = "OLE[将文件作为嵌入对象;新建嵌入对象;永中Office 的独特功能;]";
    /**
     * AMORDEGRC, CORREL, ERROR.TYPE and FORECAST contain the letters OR. The list also carries a
     * Chinese topic title that is not a category name.
     */
    String orEntry = "OR[AMORDEGRC;AMORLINC;AND;CEILING;CORREL;EDATE;EOMONTH;ERROR.TYPE;FLOOR;FORECAST;GROWTH;ISERR;ISERROR;LOGINV;LOGNORMDIST;NETWORKDAYS;NORMDIST;NORMINV;NORMSDIST;NORMSINV;OR;WORKDAY;YEARFRAC;财务函数;逻辑函数;日期与时间函数;数据对象储藏库;数学与三角函数;统计函数;信息函数;]";
    String pearsonEntry = "PEARSON[CORREL;PEARSON;RSQ;统计函数;]";
    String percentileEntry = "PERCENTILE[PERCENTILE;PERCENTRANK;QUARTILE;SMALL;统计函数;]";
    String percentrankEntry = "PERCENTRANK[PERCENTILE;PERCENTRANK;QUARTILE;SMALL;统计函数;]";
    String permutEntry = "PERMUT[COMBIN;HYPGEOMDIST;PERMUT;统计函数;]";
    /**
     * GETPIVOTDATA and SQRTPI contain PI. The list ends with category titles and a topic title
     * about the runtime environment.
     */
    String piEntry = "PI[ACOS;ASIN;ATAN;ATAN2;COS;GETPIVOTDATA;PI;SIN;SQRTPI;TAN;数据库函数;数学与三角函数;运行环境;]";
    String pmtEntry = "PMT[CUMIPMT;CUMPRINC;FV;IPMT;ISPMT;NPER;PMT;PPMT;PV;财务函数;财务函数中涉及的财务术语;]";
    String poissonEntry = "POISSON[EXPONDIST;POISSON;统计函数;]";
    String posttaxEntry = "POSTTAX[POSTTAX;PRETAX;财务函数;]";
    String powerEntry = "POWER[IMEXP;IMPOWER;POWER;工程函数;数学与三角函数;]";
    /**
     * A mixed-case key placed between POWER and PPMT by case-insensitive order. Its list holds
     * only Chinese topic titles.
     */
    String powerPointCategoriesEntry = "PowerPoint[关于嵌入对象;将 Microsoft Office 嵌入对象转换为永中Office 对象;将多个微软 Office 文档合并为一个集成文件;永中Office 产品创新;永中Office 支持的文件格式;]";
    String ppmtEntry = "PPMT[IPMT;ISPMT;PMT;PPMT;PV;财务函数;财务函数中涉及的财务术语;]";
    String pretaxEntry = "PRETAX[POSTTAX;PRETAX;财务函数;]";
    String priceEntry = "PRICE[DISC;ODDFPRICE;ODDFYIELD;ODDLPRICE;ODDLYIELD;PRICE;PRICEDISC;PRICEMAT;TBILLEQ;TBILLPRICE;TBILLYIELD;YIELD;YIELDDISC;YIELDMAT;财务函数;]";
    String pricediscEntry = "PRICEDISC[DISC;PRICEDISC;YIELDDISC;财务函数;]";
    String pricematEntry = "PRICEMAT[PRICEMAT;YIELDMAT;财务函数;]";
    String probEntry = "PROB[PROB;统计函数;]";
    String productEntry = "PRODUCT[DPRODUCT;FACT;FACTDOUBLE;IMDIV;IMPRODUCT;PRODUCT;SUBTOTAL;SUM;SUMPRODUCT;SUMSQ;SUMX2MY2;SUMX2PY2;SUMXMY2;工程函数;数据库函数;数学与三角函数;]";
    String properEntry = "PROPER[LOWER;PROPER;UPPER;文本函数;]";
    String pvEntry = "PV[FV;NPER;NPV;PV;XIRR;XNPV;财务函数;财务函数中涉及的财务术语;]";
    String quartileEntry = "QUARTILE[PERCENTILE;PERCENTRANK;QUARTILE;SMALL;统计函数;]";
    String quotientEntry = "QUOTIENT[QUOTIENT;数学与三角函数;]";
    /**
     * The list has two function names and no category title, and it does not contain its own key.
     */
    String r1c1Entry = "R1C1[ADDRESS;INDIRECT;]";
    String radiansEntry = "RADIANS[COS;DEGREES;RADIANS;SIN;TAN;数学与三角函数;]";
    String randEntry = "RAND[RAND;RANDBETWEEN;数学与三角函数;]";
    String randbetweenEntry = "RANDBETWEEN[RAND;RANDBETWEEN;数学与三角函数;]";
    String rangeEntry = "RANGE[RANGE;信息函数;]";
    String rankEntry = "RANK[PERCENTILE;PERCENTRANK;QUARTILE;RANK;SMALL;统计函数;]";
    String rateEntry = "RATE[FV;INTRATE;IRR;MIRR;NPER;PV;RATE;RECEIVED;XIRR;财务函数;财务函数中涉及的财务术语;]";
    String receivedEntry = "RECEIVED[INTRATE;RECEIVED;财务函数;]";
    String replaceEntry = "REPLACE[REPLACE;REPLACEB;SUBSTITUTE;文本函数;]";
    String replacebEntry = "REPLACEB[REPLACE;REPLACEB;SUBSTITUTE;文本函数;]";
    String reptEntry = "REPT[REPT;文本函数;]";
    String rightEntry = "RIGHT[LEFT;LEFTB;RIGHT;RIGHTB;文本函数;]";
    String rightbEntry = "RIGHTB[LEFT;LEFTB;RIGHT;RIGHTB;文本函数;]";
    String rmbEntry = "RMB[DOLLAR;FIXED;NUMBERSTRING;RMB;文本函数;]";
    String romanEntry = "ROMAN[ROMAN;数学与三角函数;]";
    String roundEntry = "ROUND[MROUND;ROUND;ROUNDDOWN;ROUNDUP;TRUNC;数学与三角函数;]";
    String rounddownEntry = "ROUNDDOWN[MROUND;ROUND;ROUNDDOWN;ROUNDUP;数学与三角函数;]";
    String roundupEntry = "ROUNDUP[MROUND;ROUND;ROUNDDOWN;ROUNDUP;TRUNC;数学与三角函数;]";
    /**
     * GROWTH contains ROW and is listed, along with regression names such as LINEST and TREND,
     * which do not contain it.
     */
    String rowEntry = "ROW[AREAS;COLUMN;COLUMNS;FORECAST;GROWTH;LINEST;LOGEST;ROW;ROWS;TREND;查找函数;统计函数;]";
    String rowsEntry = "ROWS[AREAS;COLUMNS;ROWS;查找函数;]";
    String rsqEntry = "RSQ[INTERCEPT;PEARSON;RSQ;统计函数;]";
    String searchEntry = "SEARCH[FIND;FINDB;SEARCH;SEARCHB;文本函数;]";
    String searchbEntry = "SEARCHB[FIND;FINDB;SEARCH;SEARCHB;文本函数;]";
    String secondEntry = "SECOND[DAY;HOUR;MINUTE;MONTH;SECOND;YEAR;日期与时间函数;]";
    String seriessumEntry = "SERIESSUM[SERIESSUM;数学与三角函数;]";
    String signEntry = "SIGN[SIGN;数学与三角函数;]";
    String sinEntry = "SIN[ASIN;ASINH;IMCOS;IMSIN;NORMDIST;NORMINV;NORMSDIST;NORMSINV;SIN;SINH;TANH;工程函数;数学与三角函数;统计函数;]";
    String sinhEntry = "SINH[ASIN;ASINH;SINH;TANH;数学与三角函数;]";
    String skewEntry = "SKEW[KURT;SKEW;统计函数;]";
    String slnEntry = "SLN[DB;DDB;SLN;SYD;VDB;财务函数;]";
    String slopeEntry = "SLOPE[INTERCEPT;SLOPE;STEYX;统计函数;]";
    String smallEntry = "SMALL[LARGE;PERCENTILE;PERCENTRANK;QUARTILE;SMALL;统计函数;]";
    String sqrtEntry = "SQRT[IMSQRT;SQRT;SQRTPI;工程函数;数学与三角函数;]";
    String sqrtpiEntry = "SQRTPI[SQRTPI;数学与三角函数;]";
    String standardizeEntry = "STANDARDIZE[NORMDIST;NORMINV;NORMSDIST;NORMSINV;STANDARDIZE;ZTEST;统计函数;]";
    /**
     * STDEV's list includes AVEDEV, DEVSQ and KURT as well as every STDEV variant. It closes with
     * two category titles.
     */
    String stdevEntry = "STDEV[AVEDEV;DEVSQ;DSTDEV;DSTDEVP;KURT;STDEV;STDEVA;STDEVP;STDEVPA;SUBTOTAL;ZTEST;数据库函数;统计函数;]";
    String stdevaEntry = "STDEVA[DEVSQ;STDEV;STDEVA;STDEVPA;统计函数;]";
    String stdevpEntry = "STDEVP[AVEDEV;DSTDEV;DSTDEVP;KURT;STDEV;STDEVA;STDEVP;STDEVPA;SUBTOTAL;数据库函数;统计函数;]";
    String stdevpaEntry = "STDEVPA[STDEVA;STDEVP;STDEVPA;统计函数;]";
    String steyxEntry = "STEYX[INTERCEPT;STEYX;统计函数;]";
    String substituteEntry = "SUBSTITUTE[REPLACE;REPLACEB;SUBSTITUTE;文本函数;]";
    String subtotalEntry = "SUBTOTAL[SUBTOTAL;数学与三角函数;]";
    /**
     * EVALUATE appears in this list and in no other list in this interface. It sits in
     * alphabetical order between DSUM and IF.
     */
    String sumEntry = "SUM[DAVERAGE;DSUM;EVALUATE;IF;IMSUB;IMSUM;OFFSET;PRODUCT;SERIESSUM;SUBTOTAL;SUM;SUMIF;SUMPRODUCT;SUMSQ;SUMX2MY2;SUMX2PY2;SUMXMY2;工程函数;数据库函数;数学与三角函数;]";
    String sumifEntry = "SUMIF[IF;SUM;SUMIF;数学与三角函数;]";
    String sumproductEntry = "SUMPRODUCT[PRODUCT;SUM;SUMPRODUCT;SUMSQ;SUMX2MY2;SUMX2PY2;SUMXMY2;数学与三角函数;]";
    String sumsqEntry = "SUMSQ[SUM;SUMSQ;数学与三角函数;]";
    /**
     * SUMX2MY2 lists itself with SUMX2PY2 and SUMXMY2 and then one category title. A new entry
     * added after it should keep the same key-then-bracket format, with ';' after each item.
     */
    String sumx2my2Entry = "SUMX2MY2[SUMX2MY2;SUMX2PY2;SUMXMY2;数学与三角函数;]";
}

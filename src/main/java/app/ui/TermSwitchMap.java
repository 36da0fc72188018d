/*
 * Builds two lookup tables from enum ordinal to a fixed small code, which CreditRating switches
 * on. Format constants map to 1 through 9 and ComplianceLevel constants to 1 through 3. Each table
 * is sized from its enum's value count, and any constant not listed keeps 0.
 */
package app.ui;

class TermSwitchMap {
    static final int scaleOrdinals[];
    static final int kindOrdinals[];

    static {
        scaleOrdinals = new int[Format.values().length];
        // A constant missing from the enum at run time raises NoSuchFieldError. Catching it leaves
        // that slot at 0 and lets the remaining entries load.
        try {
            scaleOrdinals[Format.M.ordinal()] = 1;
        } catch (NoSuchFieldError _ex) {
        }
        try {
            scaleOrdinals[Format.M_M.ordinal()] = 2;
        } catch (NoSuchFieldError _ex) {
        }
        try {
            scaleOrdinals[Format._M.ordinal()] = 3;
        } catch (NoSuchFieldError _ex) {
        }
        try {
            scaleOrdinals[Format.MA.ordinal()] = 4;
        } catch (NoSuchFieldError _ex) {
        }
        try {
            scaleOrdinals[Format.MA_MA.ordinal()] = 5;
        } catch (NoSuchFieldError _ex) {
        }
        try {
            scaleOrdinals[Format._MA.ordinal()] = 6;
        } catch (NoSuchFieldError _ex) {
        }
        try {
            scaleOrdinals[Format.P.ordinal()] = 7;
        } catch (NoSuchFieldError _ex) {
        }
        try {
            scaleOrdinals[Format.P_.ordinal()] = 8;
        } catch (NoSuchFieldError _ex) {
        }
        try {
            scaleOrdinals[Format.P_P.ordinal()] = 9;
        } catch (NoSuchFieldError _ex) {
        }
        kindOrdinals = new int[ComplianceLevel.values().length];
        try {
            kindOrdinals[ComplianceLevel.MATURITY.ordinal()] = 1;
        } catch (NoSuchFieldError _ex) {
        }
        try {
            kindOrdinals[ComplianceLevel.MATURITY_A.ordinal()] = 2;
        } catch (NoSuchFieldError _ex) {
        }
        try {
            kindOrdinals[ComplianceLevel.PERCENT.ordinal()] = 3;
        } catch (NoSuchFieldError _ex) {
        }
    }
}

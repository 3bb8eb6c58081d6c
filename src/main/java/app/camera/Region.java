/*
 * Maps countries to numeric IDs, uppercase ISO codes, localized names and a set of three
 * capability flags. Region is a thin Serializable wrapper around one Country constant. fromId,
 * fromIsoCode and defaultRegion each wrap a constant, the first two finding it by scanning
 * Country.values(), and getId, getName and getCapabilities read straight back from it.
 * Capabilities objects are created once per constant while the enum initializes and are then
 * shared by every Region for that country. fromId throws on an unknown number whereas fromIsoCode
 * returns null, so the two lookups fail differently.
 */
package app.camera;

import com.draratro.promobile.ccpmobile.R;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;

import java.io.Serializable;
import java.util.Locale;

/**
 * Serialization stores only the enum field, which Java writes by constant name, so Capabilities
 * need not be Serializable.
 */
public class Region implements Serializable {
    public final Country country;

    public Region(Country country) {
        this.country = country;
    }

    /**
     * Wraps OtherRegion, id 88, whose capabilities are all false; a fresh object is returned each
     * time.
     */
    public static Region defaultRegion() {
        return new Region(Country.OtherRegion);
    }

    /**
     * Linear search over the 88 constants by numericCode; codes run 1 to 88 without gaps, so
     * fromId(7) yields UnitedKingdom and fromId(0) or fromId(89) reaches the throw.
     */
    public static Region fromId(int id) {
        for (Country country : Country.values()) {
            if (country.numericCode == id) {
                return new Region(country);
            }
        }
        throw new IllegalArgumentException("unknown id");
    }

    /**
     * Returns null rather than throwing for null, empty or unmatched input.
     */
    public static Region fromIsoCode(String isoCode) {
        if (isoCode == null || isoCode.isEmpty()) {
            return null;
        }
        String isoCodeUpper = isoCode.toUpperCase(Locale.ROOT);
        for (Country country : Country.values()) {
            // Example: "gb" becomes "GB" and matches UnitedKingdom, while "uk" matches no isoCode
            // and falls through to null.
            if (isoCodeUpper.equals(country.isoCode)) {
                return new Region(country);
            }
        }
        return null;
    }

    /**
     * Inverse of fromId: fromId(region.getId()) rebuilds a Region for the same country.
     */
    public int getId() {
        return this.country.numericCode;
    }

    /**
     * Resolves the name through the application instance on each call instead of storing text, so
     * it follows the resources in effect at call time.
     */
    public String getName() {
        return BaseApplication.getInstance().getString(this.country.nameResId);
    }

    /**
     * Returns the object held by the enum constant, the same one for every Region of that country;
     * its fields are final.
     */
    public Capabilities getCapabilities() {
        return this.country.capabilities;
    }

    /**
     * Three independent flags. The seven factories cover every combination except primary with
     * tertiary but without secondary, and the private constructor means no other combination can
     * be built.
     */
    public static class Capabilities {
        public final boolean primary;
        public final boolean secondary;
        public final boolean tertiary;

        private Capabilities(boolean primary, boolean secondary, boolean tertiary) {
            this.primary = primary;
            this.secondary = secondary;
            this.tertiary = tertiary;
        }

        /**
         * Each factory builds a new object; the Country constants call them once each during enum
         * initialization.
         */
        static Capabilities full() {
            return createFull();
        }

        static Capabilities onlyPrimary() {
            return createOnlyPrimary();
        }

        static Capabilities primaryAndSecondary() {
            return createPrimaryAndSecondary();
        }

        static Capabilities onlyTertiary() {
            return createOnlyTertiary();
        }

        static Capabilities onlySecondary() {
            return createOnlySecondary();
        }

        static Capabilities secondaryAndTertiary() {
            return createSecondaryAndTertiary();
        }

        static Capabilities none() {
            return createNone();
        }

        private static Capabilities createFull() {
            return new Capabilities(true, true, true);
        }

        private static Capabilities createOnlyPrimary() {
            return new Capabilities(true, false, false);
        }

        private static Capabilities createPrimaryAndSecondary() {
            return new Capabilities(true, true, false);
        }

        private static Capabilities createOnlyTertiary() {
            return new Capabilities(false, false, true);
        }

        private static Capabilities createOnlySecondary() {
            return new Capabilities(false, true, false);
        }

        private static Capabilities createSecondaryAndTertiary() {
            return new Capabilities(false, true, true);
        }

        private static Capabilities createNone() {
            return new Capabilities(false, false, false);
        }

        /**
         * Only five of the seven built combinations have a predicate: primaryAndSecondary and
         * secondaryAndTertiary objects make all five return false, so those two cases are told
         * apart only by the fields.
         */
        public boolean isFull() {
            return this.primary && this.secondary && this.tertiary;
        }

        public boolean isPrimaryOnly() {
            return this.primary && !this.secondary && !this.tertiary;
        }

        public boolean isTertiaryOnly() {
            return !this.primary && !this.secondary && this.tertiary;
        }

        public boolean isSecondaryOnly() {
            return !this.primary && this.secondary && !this.tertiary;
        }

        public boolean isNone() {
            return !this.primary && !this.secondary && !this.tertiary;
        }

        /**
         * Prints the flags under the labels c3p, ci and c3px in field order; Iceland gives
         * "c3p:true, ci:true, c3px:false".
         */
        @Override
        public String toString() {
            return "c3p:" + this.primary + ", ci:" + this.secondary + ", c3px:" + this.tertiary;
        }
    }

    /**
     * Each constant lists numericCode, uppercase isoCode, localeTag, capabilities and the string
     * resource for its name, in the constructor's parameter order. numericCode and isoCode are
     * what the lookups match on; localeTag is not unique, with Guernsey, IsleOfMan and Jersey all
     * using "en" and Serbia and Montenegro both "sr".
     */
    public enum Country {
        Iceland(1, "IS", "is", Capabilities.primaryAndSecondary(), R.string.region_name_iceland),
        Ireland(2, "IE", "en-IE", Capabilities.full(), R.string.region_name_ireland),
        UnitedStates(3, "US", "en-US", Capabilities.full(), R.string.region_name_united_states),
        UnitedArabEmirates(4, "AE", "ar-AE", Capabilities.onlySecondary(), R.string.region_name_united_arab_emirates),
        Argentina(5, "AR", "es-AR", Capabilities.primaryAndSecondary(), R.string.region_name_argentina),
        Albania(6, "AL", "sq", Capabilities.primaryAndSecondary(), R.string.region_name_albania),
        UnitedKingdom(7, "GB", "en-GB", Capabilities.full(), R.string.region_name_united_kingdom),
        Israel(8, "IL", "he", Capabilities.onlySecondary(), R.string.region_name_israel),
        Italy(9, "IT", "it-IT", Capabilities.full(), R.string.region_name_italy),
        India(10, "IN", "en-IN", Capabilities.onlySecondary(), R.string.region_name_india),
        Indonesia(11, "ID", "id", Capabilities.onlySecondary(), R.string.region_name_indonesia),
        Ukraine(12, "UA", "uk", Capabilities.onlySecondary(), R.string.region_name_ukraine),
        Uzbekistan(13, "UZ", "uz", Capabilities.onlySecondary(), R.string.region_name_uzbekistan),
        Ecuador(14, "EC", "es-EC", Capabilities.primaryAndSecondary(), R.string.region_name_ecuador),
        Egypt(15, "EG", "ar-EG", Capabilities.onlySecondary(), R.string.region_name_egypt),
        Estonia(16, "EE", "et", Capabilities.full(), R.string.region_name_estonia),
        Netherlands(17, "NL", "nl-NL", Capabilities.full(), R.string.region_name_netherlands),
        /**
         * Australia, like NewZealand, Taiwan and HongKong, uses secondaryAndTertiary, which none
         * of the Capabilities predicates reports.
         */
        Australia(18, "AU", "en-AU", Capabilities.secondaryAndTertiary(), R.string.region_name_australia),
        Austria(19, "AT", "de-AT", Capabilities.full(), R.string.region_name_austria),
        Canada(20, "CA", "en-CA", Capabilities.full(), R.string.region_name_canada),
        Cyprus(21, "CY", "el-CY", Capabilities.primaryAndSecondary(), R.string.region_name_cyprus),
        Greece(22, "GR", "el-GR", Capabilities.full(), R.string.region_name_greece),
        Croatia(23, "HR", "hr-HR", Capabilities.full(), R.string.region_name_croatia),
        CostaRica(24, "CR", "es-CR", Capabilities.onlySecondary(), R.string.region_name_costa_rica),
        Colombia(25, "CO", "es-CO", Capabilities.primaryAndSecondary(), R.string.region_name_colombia),
        Singapore(26, "SG", "cmn", Capabilities.onlySecondary(), R.string.region_name_singapore),
        Gibraltar(27, "GI", "en-GI", Capabilities.primaryAndSecondary(), R.string.region_name_gibraltar),
        Switzerland(28, "CH", "de-CH", Capabilities.full(), R.string.region_name_switzerland),
        Sweden(29, "SE", "sv-SE", Capabilities.full(), R.string.region_name_sweden),
        Spain(30, "ES", "es-ES", Capabilities.full(), R.string.region_name_spain),
        Slovakia(31, "SK", "sk", Capabilities.primaryAndSecondary(), R.string.region_name_slovakia),
        Slovenia(32, "SI", "sl", Capabilities.primaryAndSecondary(), R.string.region_name_slovenia),
        Serbia(33, "RS", "sr", Capabilities.primaryAndSecondary(), R.string.region_name_serbia),
        CzechRepublic(34, "CZ", "cs", Capabilities.full(), R.string.region_name_czech_republic),
        Chile(35, "CL", "es-CL", Capabilities.primaryAndSecondary(), R.string.region_name_chile),
        Denmark(36, "DK", "da-DK", Capabilities.full(), R.string.region_name_denmark),
        Turkey(37, "TR", "tr-TR", Capabilities.full(), R.string.region_name_turkey),
        Germany(38, "DE", "de", Capabilities.full(), R.string.region_name_germany),
        NewZealand(39, "NZ", "en-NZ", Capabilities.secondaryAndTertiary(), R.string.region_name_new_zealand),
        Norway(40, "NO", "no", Capabilities.primaryAndSecondary(), R.string.region_name_norway),
        Hungary(41, "HU", "hu-HU", Capabilities.full(), R.string.region_name_hungary),
        Panama(42, "PA", "es-PA", Capabilities.primaryAndSecondary(), R.string.region_name_panama),
        Finland(43, "FI", "fi-FI", Capabilities.full(), R.string.region_name_finland),
        France(44, "FR", "fr-FR", Capabilities.full(), R.string.region_name_france),
        Brazil(45, "BR", "pt-BR", Capabilities.primaryAndSecondary(), R.string.region_name_brazil),
        Bulgaria(46, "BG", "bg", Capabilities.primaryAndSecondary(), R.string.region_name_bulgaria),
        Belgium(47, "BE", "nl-BE", Capabilities.full(), R.string.region_name_belgium),
        Peru(48, "PE", "es-PE", Capabilities.primaryAndSecondary(), R.string.region_name_peru),
        BosniaAndHerzegovina(49, "BA", "bs", Capabilities.primaryAndSecondary(), R.string.region_name_bosnia_and_herzegovina),
        Portugal(50, "PT", "pt-PT", Capabilities.full(), R.string.region_name_portugal),
        Poland(51, "PL", "pl", Capabilities.full(), R.string.region_name_poland),
        Malta(52, "MT", "mt", Capabilities.primaryAndSecondary(), R.string.region_name_malta),
        Malaysia(53, "MY", "ms-MY", Capabilities.onlySecondary(), R.string.region_name_malaysia),
        Mexico(54, "MX", "es-MX", Capabilities.primaryAndSecondary(), R.string.region_name_mexico),
        Latvia(55, "LV", "lv", Capabilities.primaryAndSecondary(), R.string.region_name_latvia),
        Lithuania(56, "LT", "lt", Capabilities.primaryAndSecondary(), R.string.region_name_lithuania),
        Luxembourg(57, "LU", "lb", Capabilities.primaryAndSecondary(), R.string.region_name_luxembourg),
        Romania(58, "RO", "ro", Capabilities.full(), R.string.region_name_romania),
        /**
         * China and Korea are the only tertiary-only entries, so isTertiaryOnly is true just for
         * them.
         */
        China(59, "CN", "zh-CN", Capabilities.onlyTertiary(), R.string.region_name_china),
        SouthAfrica(60, "ZA", "zu", Capabilities.onlySecondary(), R.string.region_name_south_africa),
        Taiwan(61, "TW", "zh-TW", Capabilities.secondaryAndTertiary(), R.string.region_name_taiwan),
        Japan(62, "JP", "ja", Capabilities.full(), R.string.region_name_japan),
        HongKong(63, "HK", "zh-HK", Capabilities.secondaryAndTertiary(), R.string.region_name_hong_kong),
        /**
         * SaudiArabia, Morocco, Thailand, Philippines, Vietnam, Bolivia, Uruguay, Paraguay and
         * Honduras use none(), as OtherRegion does, so isNone is true for each.
         */
        SaudiArabia(64, "SA", "ar-SA", Capabilities.none(), R.string.region_name_saudi_arabia),
        Morocco(65, "MA", "ar-MA", Capabilities.none(), R.string.region_name_morocco),
        Korea(66, "KR", "ko-KR", Capabilities.onlyTertiary(), R.string.region_name_korea),
        Thailand(67, "TH", "th", Capabilities.none(), R.string.region_name_thailand),
        Philippines(68, "PH", "tl", Capabilities.none(), R.string.region_name_philippines),
        Vietnam(69, "VN", "vi", Capabilities.none(), R.string.region_name_vietnam),
        Bolivia(70, "BO", "es-BO", Capabilities.none(), R.string.region_name_bolivia),
        Uruguay(71, "UY", "es-UY", Capabilities.none(), R.string.region_name_uruguay),
        Paraguay(72, "PY", "es-PY", Capabilities.none(), R.string.region_name_paraguay),
        Honduras(73, "HN", "es-HN", Capabilities.none(), R.string.region_name_honduras),
        /**
         * isPrimaryOnly is true only for the onlyPrimary entries from Andorra onward; Kosovo and
         * Macedonia in this range use primaryAndSecondary instead.
         */
        Andorra(74, "AD", "ca", Capabilities.onlyPrimary(), R.string.region_name_andorra),
        Guernsey(75, "GG", "en", Capabilities.onlyPrimary(), R.string.region_name_guernsey),
        IsleOfMan(76, "IM", "en", Capabilities.onlyPrimary(), R.string.region_name_isle_of_man),
        Kosovo(77, "XK", "sq", Capabilities.primaryAndSecondary(), R.string.region_name_kosovo),
        Liechtenstein(78, "LI", "de-LI", Capabilities.onlyPrimary(), R.string.region_name_liechtenstein),
        Macedonia(79, "MK", "mk", Capabilities.primaryAndSecondary(), R.string.region_name_macedonia),
        Monaco(80, "MC", "fr-MC", Capabilities.onlyPrimary(), R.string.region_name_monaco),
        Montenegro(81, "ME", "sr", Capabilities.onlyPrimary(), R.string.region_name_montenegro),
        AlandIslands(82, "AX", "sv", Capabilities.onlyPrimary(), R.string.region_name_aland_islands),
        PuertoRico(83, "PR", "en-PR", Capabilities.onlyPrimary(), R.string.region_name_puerto_rico),
        SanMarino(84, "SM", "it-SM", Capabilities.onlyPrimary(), R.string.region_name_san_marino),
        SvalbardAndJanMayen(85, "SJ", "no", Capabilities.onlyPrimary(), R.string.region_name_svalbard_and_jan_mayen),
        Vatican(86, "VA", "la", Capabilities.onlyPrimary(), R.string.region_name_vatican_city),
        Jersey(87, "JE", "en", Capabilities.onlyPrimary(), R.string.region_name_jersey),
        /**
         * Returned by defaultRegion; fromId(88) also yields it.
         */
        OtherRegion(88, "", "", Capabilities.none(), R.string.region_name_other_region);
        
        public final Capabilities capabilities;
        /**
         * Stored in uppercase, which is why fromIsoCode uppercases its input before comparing with
         * equals.
         */
        public final String isoCode;
        public final String localeTag;
        public final int nameResId;
        /**
         * The value getId returns and fromId searches for; it runs 1 to 88 in declaration order.
         */
        public final int numericCode;

        private Country(int numericCode, String isoCode, String localeTag, Capabilities capabilities, int nameResId) {
            this.numericCode = numericCode;
            this.isoCode = isoCode;
            this.localeTag = localeTag;
            this.capabilities = capabilities;
            this.nameResId = nameResId;
        }
    }
}

/*
 * Keeps a process-wide registry of speech recognition languages, each a language code with a
 * display name, in one static list. Codes are added one at a time with a given name, or in a batch
 * that derives each name from the code through Locale and then sorts the whole list by code.
 * Static lookups map between codes, list indexes and display names, and fall back to "en-US" when
 * nothing matches. Indexes depend on the current order, so an index taken before a batch add or a
 * clearLanguage may point to a different entry afterwards.
 */
package com.draratro.promobile.ccpmobile.common.models;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class SpeechRecognitionLanguage {

    private static final Logger log = LoggerFactory.getLogger(SpeechRecognitionLanguage.class);

    private final String languageCode;
    private final String displayName;

    /**
     * The static synchronized methods hold the class lock, while the synchronizedList wrapper also
     * locks each single call on the list.
     */
    private static final List<SpeechRecognitionLanguage> availableLanguages = Collections.synchronizedList(new ArrayList<>());

    private SpeechRecognitionLanguage(String languageCode, String displayName) {
        this.languageCode = languageCode;
        this.displayName = displayName;
    }

    /**
     * Appends without a duplicate check; addNewLanguage does that check before calling this.
     */
    private static synchronized SpeechRecognitionLanguage addLanguage(String languageCode, String displayName) {
        SpeechRecognitionLanguage language = new SpeechRecognitionLanguage(languageCode, displayName);
        availableLanguages.add(language);
        return language;
    }

    /**
     * Duplicates are found by exact, case-sensitive code equality. An existing entry is returned
     * unchanged and the new display name is dropped. New entries go to the end and are not sorted
     * here.
     */
    public static synchronized SpeechRecognitionLanguage addNewLanguage(String languageCode, String displayName) {
        for (SpeechRecognitionLanguage language : availableLanguages) {
            if (language.getLanguageCode().equals(languageCode)) {
                log.warn("Language code already exists: " + languageCode);
                return language;
            }
        }

        try {
            SpeechRecognitionLanguage newLanguage = addLanguage(languageCode, displayName);
            log.info("Successfully added new language: " + languageCode + " with display name: " + displayName);
            return newLanguage;
        } catch (Exception e) {
            log.error("Failed to add language code: " + languageCode, e);
            // Wrapping any failure as IllegalArgumentException lets addNewLanguages catch it and
            // skip just that code.
            throw new IllegalArgumentException("Failed to add language code: " + languageCode, e);
        }
    }

    /**
     * The result holds one entry per accepted code, including entries that already existed, in
     * input order rather than sorted order. A null or empty input returns an empty list and skips
     * sorting.
     */
    public static synchronized List<SpeechRecognitionLanguage> addNewLanguages(List<String> languageCodes) {
        List<SpeechRecognitionLanguage> addedLanguages = new ArrayList<>();

        if (languageCodes == null || languageCodes.isEmpty()) {
            log.warn("Empty language codes list provided");
            return addedLanguages;
        }

        for (String languageCode : languageCodes) {
            try {
                String displayName = generateDisplayName(languageCode);
                SpeechRecognitionLanguage language = addNewLanguage(languageCode, displayName);
                addedLanguages.add(language);
            } catch (IllegalArgumentException e) {
                log.warn("Skipping invalid language code: " + languageCode);
            }
        }

        // Sorts the entire registry, including entries added earlier by addNewLanguage.
        sortBySystemLocale();  // Sort the list after adding all languages

        return addedLanguages;
    }

    public static List<SpeechRecognitionLanguage> availableLanguages() {
        // A snapshot: later additions, clears or sorting do not change the returned list.
        return Collections.unmodifiableList(new ArrayList<>(availableLanguages));
    }

    public String getDisplayName() {
        return displayName;
    }

    public static synchronized void clearLanguage() {
        availableLanguages.clear();
    }

    /**
     * Builds a name from a hyphenated code, shown in that language's own locale. For example,
     * "en-US" splits into a language and a two-letter region, "es-419" into a language and a
     * three-digit region, and "zh-Hant" into a language and a script. A three-part code whose last
     * part is not two letters, and any code with four or more parts, uses only the language.
     * Builder errors on malformed parts are caught, and the code itself is returned.
     */
    private static String generateDisplayName(String languageCode) {
        if (languageCode == null || languageCode.isEmpty()) {
            return "";
        }

        String[] parts = languageCode.split("-");
        Locale locale;
        try {
            switch (parts.length) {
                case 3:
                    // Case: language-Script-Region
                    if (parts[2].length() == 2) {
                        // Region code
                        locale = new Locale.Builder()
                                .setLanguage(parts[0])
                                .setScript(parts[1])
                                .setRegion(parts[2])
                                .build();
                    } else {
                        // Invalid region code, fallback to just language
                        locale = new Locale(parts[0]);
                    }
                    break;

                case 2:
                    // Case: language-Script or language-Region
                    if (parts[1].length() == 2 || parts[1].matches("\\d{3}")) {
                        // Case: language-Region
                        locale = new Locale(parts[0], parts[1]);
                    } else {
                        // Case: language-Script
                        locale = new Locale.Builder()
                                .setLanguage(parts[0])
                                .setScript(parts[1])
                                .build();
                    }
                    break;

                case 1:
                    // Case: language only
                    locale = new Locale(parts[0]);
                    break;

                default:
                    locale = new Locale(parts[0]);
            }

            String displayName = locale.getDisplayName(locale);
            // An empty name, for example for an unrecognised language, falls back to the raw code.
            return displayName.isEmpty() ? languageCode : displayName;
        } catch (Exception e) {
            log.warn("Failed to generate display name for language code: " + languageCode, e);
            return languageCode; // Return original code if parsing fails
        }
    }

    public static synchronized List<String> getDisplayNames() {
        List<String> displayNames = new ArrayList<>();
        for (SpeechRecognitionLanguage lang : availableLanguages) {
            displayNames.add(lang.getDisplayName());
        }
        return displayNames;
    }

    /**
     * Returns -1 when no code matches. indexOf then searches for null, and the list never holds
     * null because addLanguage always adds a new object.
     */
    public static synchronized int getIndexFromLanguageCode(String languageCode) {
        SpeechRecognitionLanguage targetLanguage = availableLanguages.stream()
                .filter(lang -> Objects.equals(lang.getLanguageCode(), languageCode))
                .findFirst()
                .orElse(null);

        return availableLanguages.indexOf(targetLanguage);
    }

    public static synchronized String getLanguageCodeForDeviceLanguage() {
        // Locale.toString gives forms like "en_US", which become "en-US". Locales with a script or
        // variant render differently, for example "zh_TW_#Hant", and so fall through to "en-US".
        String deviceLanguageCode = Locale.getDefault().toString().replace('_', '-');

        for (SpeechRecognitionLanguage language : availableLanguages) {
            if (language.getLanguageCode().equals(deviceLanguageCode)) {
                return language.getLanguageCode();
            }
        }

        log.warn("SpeechRecognition: not found device Language Code " + deviceLanguageCode);
        return "en-US";
    }

    public static String getLanguageCodeFromIndex(int index) {
        try {
            // An index outside the current range gives "en-US"; the catch returns the same
            // fallback if the get still fails.
            return ((index >= 0) && (index < availableLanguages.size())) ? availableLanguages.get(index).getLanguageCode() : "en-US";
        } catch (Exception e) {
            log.error("Language index out of range or not found: " + index, e);
            return "en-US";
        }
    }

    /**
     * Orders entries by language code, not by display name, using the default locale's collation
     * rules.
     */
    private static synchronized void sortBySystemLocale() {
        if (availableLanguages.isEmpty()) {
            return;
        }

        Locale systemLocale = Locale.getDefault();
        Collator collator = Collator.getInstance(systemLocale);

        availableLanguages.sort((lang1, lang2) -> {
            try {
                return collator.compare(lang1.getLanguageCode(), lang2.getLanguageCode());
            } catch (Exception e) {
                log.error("Error sorting languages: ", e);
                // A comparison that throws counts the two entries as equal, so sorting continues
                // instead of failing.
                return 0;
            }
        });

        log.info("Languages sorted successfully by system locale: " + systemLocale);
    }

    public String getLanguageCode() {
        return languageCode;
    }
}

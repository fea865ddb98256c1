package com.zalvelin.sboxprotect.objects_files;

/**
 * The translation languages as parallel arrays: one index is the same language in each, the
 * English name, the code the translation service takes and the speech (TTS) code.
 */
public class Languages {

    public static String[] langsEN = {"English", "Urdu", "Arabic", "French", "German", "Spanish",
            "Italian", "Portuguese", "Russian", "Chinese", "Japanese", "Hindi", "Turkish"};

    public static String[] langCodesEN = {"en", "ur", "ar", "fr", "de", "es",
            "it", "pt", "ru", "zh", "ja", "hi", "tr"};

    private static String[] langCodesTTS = {"en-US", "ur-PK", "ar-SA", "fr-FR", "de-DE", "es-ES",
            "it-IT", "pt-PT", "ru-RU", "zh-CN", "ja-JP", "hi-IN", "tr-TR"};

    public static String[] getLangsEN() {
        return langsEN;
    }

    public static String[] getLangCodesTTS() {
        return langCodesTTS;
    }

    public static String getLangCodeEN(int i) {
        return langCodesEN[i];
    }
}

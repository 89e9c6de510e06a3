// Part of the replacement of the app's backend: a plain stand-in for a translation service (the web API that the
// app's GoogleTrans class calls at pref transUrl = BASE/translate/v2/). It does not translate anything:
//   POST /translate/v2/detect  q=<text>                    -> {"data":{"detections":[[{"language":"<code>"}]]}}
//        the language is told by the text's script: Hangul ko, Hiragana/Katakana/CJK ja, Thai th, Khmer km, else en
//   POST /translate/v2         q=<text>, target=, source=  -> {"data":{"translations":[{"translatedText":"[<target>] <q>"}]}}
package backend;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TranslateStub {

    private TranslateStub() {
    }

    /** Language code of a text by its script. */
    public static String detect(String text) {
        boolean kana = false, thai = false, khmer = false;
        String t = text == null ? "" : text;
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if ((c >= 0xAC00 && c <= 0xD7AF) || (c >= 0x1100 && c <= 0x11FF) || (c >= 0x3130 && c <= 0x318F)) return "ko";
            if ((c >= 0x3040 && c <= 0x30FF) || (c >= 0x4E00 && c <= 0x9FFF) || (c >= 0x3400 && c <= 0x4DBF)) kana = true;
            else if (c >= 0x0E00 && c <= 0x0E7F) thai = true;
            else if ((c >= 0x1780 && c <= 0x17FF) || (c >= 0x19E0 && c <= 0x19FF)) khmer = true;
        }
        return kana ? "ja" : thai ? "th" : khmer ? "km" : "en";
    }

    /** The text handed back, marked with the target language. */
    public static String translate(String text, String target) {
        return "[" + (target == null ? "" : target) + "] " + (text == null ? "" : text);
    }

    /** Answer for a path below /translate/v2 ("" or "/" = translate, "/detect" = detect); null for other paths. */
    static Map<String, Object> handle(String subPath, Map<String, String> params) {
        String q = params.get("q") == null ? "" : params.get("q");
        Map<String, Object> data = new LinkedHashMap<>();
        if ("/detect".equals(subPath) || "/detect/".equals(subPath)) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("language", detect(q));
            data.put("detections", Collections.singletonList(Collections.singletonList(d)));
        } else if (subPath.isEmpty() || "/".equals(subPath)) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("translatedText", translate(q, params.get("target")));
            data.put("translations", Collections.singletonList(t));
        } else {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", data);
        return m;
    }
}

/*
 * Splits a reference spec into a category, a subcategory, a numeric index and a suffix. A leading
 * "#b" is removed along with everything from the first "-". The "/"-separated tokens then fill the
 * fields in order, the fourth token is read and ignored, and absent parts keep "" or -1. For
 * "#bA/B/7/x/S-9", the fields become A, B, 7 and S. An empty index token leaves the index at -1.
 */
package unnamed;

import app.AppUtils;
import app.ObjectList;

public final class RefSpec {

    public RefSpec(String refSpec) {
        category = "";
        subcategory = "";
        index = -1;
        suffix = "";
        String spec = null;
        int pos = -1;
        spec = refSpec;
        if (spec.startsWith("#b")) {
            spec = spec.substring(2);
            pos = spec.indexOf("-");
            if (pos != -1)
                spec = spec.substring(0, pos);
        }
        ObjectList refs = null;
        refs = AppUtils.tokenize(spec, "/", false);
        if (refs.size() > 0)
            category = (String) refs.get(0);
        if (refs.size() > 1)
            subcategory = (String) refs.get(1);
        if (refs.size() > 2) {
            String s = (String) refs.get(2);
            if (!"".equals(s))
                index = AppUtils.parseInt(s);
        }
        if (refs.size() > 3) {
            refs.get(3);
        }
        if (refs.size() > 4)
            suffix = (String) refs.get(4);
    }

    String category;
    String subcategory;
    int index;
    String suffix;
}

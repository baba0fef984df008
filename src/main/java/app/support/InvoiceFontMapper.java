/*
 * Chooses the font file used to render a given currency symbol. Symbols map either to an asset
 * path under assets/fonts or to an absolute path inside the app's files directory. The constructor
 * also loads the invoice settings once through InvoiceSetingsIO.
 */
package app.support;

import android.content.Context;

import com.telmelix.nexchar.models.Entity.InvoiceSettings;
import com.telmelix.nexchar.models.FileIO.InvoiceSetingsIO;

import java.util.HashMap;
import java.util.Map;

public class InvoiceFontMapper {
    Context context;
    InvoiceSetingsIO settingsIO;
    InvoiceSettings settings;

    public InvoiceFontMapper(Context context){
        this.context = context;
        settingsIO = new InvoiceSetingsIO(context);
        settings = settingsIO.get();
    }
    public String getFontPath(String currencyCode){
       try {
           // The map is rebuilt on every call from fixed entries, so no cached state has to be
           // kept in step with the files directory.
           Map<String, String> currencyFontMap = new HashMap<>();
           // Paths in the second group are absolute under this directory, so a returned path is
           // usable only if that font file exists there.
           String filesDir = context.getFilesDir().getAbsolutePath();
           currencyFontMap.put("$", "assets/fonts/app_font_bold.ttf");
           currencyFontMap.put("€", "assets/fonts/app_font_bold.ttf");
           currencyFontMap.put("£", "assets/fonts/app_font_bold.ttf");
           currencyFontMap.put("¥", "assets/fonts/app_font_bold.ttf");
           currencyFontMap.put("₣", "assets/fonts/app_font_bold.ttf");
           currencyFontMap.put("฿", "assets/fonts/app_font_bold.ttf");
           currencyFontMap.put("Rp", "assets/fonts/app_font_bold.ttf");
           currencyFontMap.put("S/", "assets/fonts/app_font_bold.ttf");
           currencyFontMap.put("zł", "assets/fonts/app_font_bold.ttf");
           currencyFontMap.put("QR", "assets/fonts/app_font_bold.ttf");
           currencyFontMap.put("₺", filesDir + "/fonts/tr_serif_bold.ttf");
           currencyFontMap.put("₹", filesDir + "/fonts/tr_serif_bold.ttf");
           currencyFontMap.put("₽", filesDir + "/fonts/tr_serif_bold.ttf");
           currencyFontMap.put("₸", filesDir + "/fonts/tr_serif_bold.ttf");
           currencyFontMap.put("₴", filesDir + "/fonts/tr_serif_bold.ttf");
           currencyFontMap.put("₵", filesDir + "/fonts/tr_serif_bold.ttf");
           currencyFontMap.put("₱", filesDir + "/fonts/tr_serif_bold.ttf");
           currencyFontMap.put("₯", filesDir + "/fonts/tr_serif_bold.ttf");
           // ฿ was already put above, and this later put replaces it, so ฿ resolves to the
           // files-directory serif font, not the asset font.
           currencyFontMap.put("฿", filesDir + "/fonts/tr_serif_bold.ttf");
           currencyFontMap.put("ман", filesDir + "/fonts/tr_serif_bold.ttf");
           currencyFontMap.put("Лв", filesDir + "/fonts/tr_serif_bold.ttf");
           currencyFontMap.put("৳", filesDir + "/fonts/free_sans.ttf");
           currencyFontMap.put("₨", filesDir + "/fonts/free_sans.ttf");

           // Lookup is an exact string match: "₹" returns the serif path, while "INR", an unlisted
           // symbol or null returns null.
           return currencyFontMap.get(currencyCode);
       }catch (Exception ex){
           // A failure while building the map also returns null, so callers cannot tell it apart
           // from an unknown symbol.
           return null;
       }
    }
}

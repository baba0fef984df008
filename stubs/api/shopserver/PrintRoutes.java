// Stand-in for the shop's server: the endpoints of receipt settings and printing,
// registered by ShopServer, working on the shop's records in Store.
package shopserver;

import com.google.gson.JsonObject;

final class PrintRoutes {

    private PrintRoutes() {
    }

    static void register(ShopServer s) {
        s.route("GET", "api/v1/Store/GetReceiptSettings", true, c -> receiptSettings(s, c));
    }

    /** The shop's receipt layout (Sync.syncReceiptSettings reads content and receiptLogo). */
    private static JsonObject receiptSettings(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        JsonObject o = ShopServer.message(true, "");
        o.add("content", shop.recptSettings.deepCopy());
        o.addProperty("receiptLogo", shop.moreSettings.has("receiptPrinterLogo")
                ? shop.moreSettings.get("receiptPrinterLogo").getAsString() : "");
        return o;
    }
}

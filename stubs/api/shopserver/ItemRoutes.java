// Stand-in for the shop's server: the endpoints of items, stock, item discounts, barcodes and product info (issue 12),
// registered by ShopServer, working on the shop's records in Store.
package shopserver;

final class ItemRoutes {

    private ItemRoutes() {
    }

    static void register(ShopServer s) {
    }
}

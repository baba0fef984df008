// Stand-in for the shop's server: the quick two-way sync (customers up, offline sales up, changes
// down) and discount codes (issue 7), registered by ShopServer, working on the shop's records in Store.
package shopserver;

final class SyncRoutes {

    private SyncRoutes() {
    }

    static void register(ShopServer s) {
    }
}

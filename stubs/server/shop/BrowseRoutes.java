package shop;

/** The shop backend stand-in's Browse addresses. */
public class BrowseRoutes {

    void register(ShopServer server) {
    }
}

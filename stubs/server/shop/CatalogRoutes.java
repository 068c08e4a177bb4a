package shop;

/** The shop backend stand-in's Catalog addresses. */
public class CatalogRoutes {

    void register(ShopServer server) {
    }
}

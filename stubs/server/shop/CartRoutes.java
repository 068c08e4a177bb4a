package shop;

/** The shop backend stand-in's Cart addresses. */
public class CartRoutes {

    void register(ShopServer server) {
    }
}

package shop;

/** The shop backend stand-in's Order addresses. */
public class OrderRoutes {

    void register(ShopServer server) {
    }
}

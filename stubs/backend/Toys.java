/*
 * Part of the backend stand-in: won toys, mailing them (an order each), orders and the country list.
 */
package backend;

public class Toys {

    Toys(final Backend backend) {
    }

    /** A toy the user won in the given room. */
    public void addWonToy(Users.User user, Catalog.Goods goods, String roomId) {
    }
}

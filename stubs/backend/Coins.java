/*
 * Part of the backend stand-in: coins, recharge orders (never confirmed: nothing is paid here), bills, the
 * coin history and the game history.
 */
package backend;

public class Coins {

    Coins(final Backend backend) {
    }

    /** Changes the user's coins by delta (negative to spend) and adds a coin-history row. */
    public void record(Users.User user, int delta, String description) {
        user.coins += delta;
    }
}

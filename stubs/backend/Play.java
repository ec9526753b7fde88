/*
 * Part of the backend stand-in: machines, rooms, the queue and the game over the WebSocket, the lottery.
 */
package backend;

public class Play {

    Play(final Backend backend) {
    }

    /** What the next grabs give: "yes", "no", or "alternate". */
    void setPrizeRule(String rule) {
    }
}

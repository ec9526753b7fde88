/*
 * Part of the backend stand-in: the Home area's endpoints.
 */
package backend;

class Home {

    Home(final Backend backend) {
    }
}

/*
 * Part of the backend stand-in: the Contests area's endpoints.
 */
package backend;

class Contests {

    Contests(final Backend backend) {
    }
}

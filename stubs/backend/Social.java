/*
 * Part of the backend stand-in: the Social area's endpoints.
 */
package backend;

class Social {

    Social(final Backend backend) {
    }
}

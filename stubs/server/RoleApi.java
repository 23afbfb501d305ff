/* Part of the backend replacement (stubs/server): the endpoints of issue M. */
package server;

class RoleApi {
	static void register(Server s) {
		Store db = s.store;
	}
}

package sand.rop.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sand.rop.response.SSOResponse;

/**
 * Stand-in for the client of the outside single sign-on service, which is not rebuilt here.
 * It knows no cookie id and answers "nobody", unless a test's own call has registered the cookie id to a login name.
 */
public class SSOServiceClient {

	private static final Map<String, SSOResponse> registered = new ConcurrentHashMap<String, SSOResponse>();

	private final String serviceUrl;

	public SSOServiceClient(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	/** For tests only: the sign-on service will answer this login name for this cookie id. */
	public static void register(String cookieId, String loginname, String name) {
		registered.put(cookieId, new SSOResponse(loginname, name));
	}

	public SSOResponse auth(String cookieId) {
		SSOResponse r = registered.get(cookieId);
		return r == null ? new SSOResponse("nobody", "") : r;
	}

	public void logout(String cookieId) {
		registered.remove(cookieId);
	}
}

package sand.rop.response;

/** Stand-in for the answer of the outside single sign-on service (see sand.rop.client.SSOServiceClient). */
public class SSOResponse {

	private final String loginname;
	private final String name;

	public SSOResponse(String loginname, String name) {
		this.loginname = loginname;
		this.name = name;
	}

	public String getLoginname() {
		return loginname;
	}

	public String getName() {
		return name;
	}
}

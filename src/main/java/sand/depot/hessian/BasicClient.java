/*
 * Creates a Hessian proxy for IQuartz at the URL given as the first argument, or a local default,
 * and calls its test method remotely.
 */
package sand.depot.hessian;

import com.caucho.hessian.client.HessianProxyFactory;

public class BasicClient {
    public static void main(String[] args) throws Exception{
        String url = args.length > 0 ? args[0] : "http://localhost/depot/quartz";

        HessianProxyFactory factory = new HessianProxyFactory();
        IQuartz basic = (IQuartz) factory.create(IQuartz.class, url);

        basic.test();
    }
}

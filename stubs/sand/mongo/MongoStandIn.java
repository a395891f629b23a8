package sand.mongo;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Stand-in for a MongoDB server (none comes from Debian's packages here): mongo-java-server's in-memory
 * backend answering the MongoDB wire protocol on 127.0.0.1:27017 (or args[0]), until the process is killed.
 * Started by bin/mongo.sh; the program reaches it through DBPool.initMongoDB like a real server.
 */
public class MongoStandIn {
	public static void main(String[] args) throws InterruptedException {
		MongoServer server = new MongoServer(new MemoryBackend());
		server.bind("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 27017);
		System.out.println("mongo stand-in listening on " + server.getLocalAddress());
		Thread.currentThread().join();
	}
}

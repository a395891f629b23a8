#!/bin/bash
# Starts the MongoDB stand-in (stubs/sand/mongo/MongoStandIn.java, mongo-java-server in memory)
# on 127.0.0.1:27017 in the background, unless something already answers on that port.
set -e
cd "$(dirname "$0")/.."
if (echo > /dev/tcp/127.0.0.1/27017) 2>/dev/null; then
	echo "mongo already answers on 127.0.0.1:27017"; exit 0
fi
mkdir -p target/mongo-standin
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
javac -nowarn -d target/mongo-standin -cp "$(cat target/cp.txt)" stubs/sand/mongo/MongoStandIn.java
nohup java -cp "target/mongo-standin:$(cat target/cp.txt)" sand.mongo.MongoStandIn > target/mongo-standin.log 2>&1 &
for i in $(seq 1 40); do (echo > /dev/tcp/127.0.0.1/27017) 2>/dev/null && break; sleep 0.5; done
echo "mongo stand-in up on 127.0.0.1:27017"

#!/usr/bin/env bash
# Starts the stand-in server on loopback and the app under Robolectric, then runs the steps given
# as arguments (see example/com/ixnevio/example/Start.java and the README).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.ixnevio.example.Start "$@"

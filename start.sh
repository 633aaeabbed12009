#!/usr/bin/env bash
# Starts the lock-server stand-in and launches the app under Robolectric from the manifest's
# launcher activity, printing the visible texts of each screen it reaches (see README).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test -Dtest=StartApp

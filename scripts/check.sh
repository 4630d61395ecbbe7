#!/usr/bin/env bash
# Builds a private copy of the work tree (so that several people can check at once) and prints
# the compiler errors; with a test pattern it also runs those tests.
#   bash scripts/check.sh NAME            compile, print errors
#   bash scripts/check.sh NAME 'Pattern'  compile and run the matching test classes
set -uo pipefail
name=${1:?name}; tests=${2:-}
src=$(cd "$(dirname "$0")/.." && pwd)
dst=/tmp/check-$name
mkdir -p "$dst"
rsync -a --delete --exclude app/target --exclude .git "$src"/ "$dst"/
cd "$dst"
if [ -z "$tests" ]; then
  mvn -B -q -o compile > build.log 2>&1
else
  mvn -B -o test -Dtest="$tests" -Dsurefire.failIfNoSpecifiedTests=false > build.log 2>&1
fi
rc=$?
grep -E '^e: |\[ERROR\] /|error:' build.log | sed "s#$dst/##g; s#file://##" | sort -u | head -300
[ -n "$tests" ] && grep -E 'Tests run:|FAIL|Exception' build.log | head -60
echo "exit $rc; full log: $dst/build.log"

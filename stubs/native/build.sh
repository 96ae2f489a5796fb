#!/bin/bash
# Stand-in for the SDK's native libraries: builds libNCore.so (core.c plus the functions that
# gen_stubs.py writes for every Java native method) and one small library for every other name the
# Java holders load, each needing libNCore.so, into <outdir>.
# usage: build.sh <outdir> [java source root]
set -euo pipefail
out=${1:?usage: build.sh <outdir> [java source root]}
here=$(cd "$(dirname "$0")" && pwd)
src=${2:-$here/../../src/main/java}
mkdir -p "$out/gen"
out=$(cd "$out" && pwd)
gen=$out/gen
cc=${CC:-gcc}

"$cc" -c -fPIC -O1 -o "$gen/core.o" "$here/core.c"
python3 "$here/gen_stubs.py" "$src" "$gen/core.o" "$gen/stubs.c" "$gen/libraries.txt"
"$cc" -c -fPIC -O1 -I"$here" -o "$gen/stubs.o" "$gen/stubs.c"
"$cc" -shared -Wl,-soname,libNCore.so -o "$out/libNCore.so" "$gen/core.o" "$gen/stubs.o" -lpthread

echo '/* Stand-in for the SDK'"'"'s native libraries: every symbol comes from libNCore.so. */' > "$gen/empty.c"
"$cc" -c -fPIC -o "$gen/empty.o" "$gen/empty.c"
while read -r name; do
	[ -z "$name" ] || [ "$name" = NCore ] && continue
	"$cc" -shared -Wl,-soname,"lib$name.so" -o "$out/lib$name.so" "$gen/empty.o" \
		-L"$out" -Wl,--no-as-needed -lNCore -Wl,-rpath,'$ORIGIN'
done < "$gen/libraries.txt"

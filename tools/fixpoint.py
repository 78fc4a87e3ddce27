#!/usr/bin/env python3
"""Finds the largest set of source files that compiles.

usage: fixpoint.py BUILD_DIR EXCLUDES_FILE [--from-empty]
Runs `mvn -o -q compile -Dbuild.dir=BUILD_DIR -Dexcludes=EXCLUDES_FILE` in the project (or $PROJECT),
adds every file with a compile error to EXCLUDES_FILE, and repeats until the compile passes.
--from-empty: start from an empty EXCLUDES_FILE (otherwise starts from its current content).
The errors of each round go to BUILD_DIR/round-N.log; BUILD_DIR/why.txt gives, for each file
excluded, its first errors.
"""
import os, re, subprocess, sys
proj = os.environ.get("PROJECT", os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
bd, ex = os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2])
os.makedirs(bd, exist_ok=True)
if "--from-empty" in sys.argv or not os.path.exists(ex):
    open(ex, "w").close()
excluded = [l.strip() for l in open(ex) if l.strip() and not l.startswith("#")]
header = [l for l in open(ex) if l.startswith("#")]
why = {}
pat = re.compile(re.escape(bd) + r"/src-included/(\S+?\.(?:kt|java))[:\[]")
for rnd in range(1, 60):
    r = subprocess.run(["mvn", "-o", "-q", "-B", "compile", f"-Dbuild.dir={bd}", f"-Dexcludes={ex}"],
                       cwd=proj, capture_output=True, text=True)
    out = r.stdout + r.stderr
    open(f"{bd}/round-{rnd}.log", "w").write(out)
    if r.returncode == 0:
        print(f"round {rnd}: compiles; {len(excluded)} files excluded")
        break
    bad = {}
    for line in out.splitlines():
        m = pat.search(line)
        if m:
            bad.setdefault(m.group(1), []).append(line.split("src-included/", 1)[1][:300])
    bad = {k: v for k, v in bad.items() if os.path.exists(os.path.join(proj, "src/main/java", k))
           or os.path.exists(os.path.join(proj, "stubs/java", k))}
    if not bad:
        print(f"round {rnd}: failed with no file to exclude; see {bd}/round-{rnd}.log"); sys.exit(1)
    for k, v in bad.items():
        why[k] = v[:5]
    excluded += sorted(bad)
    with open(ex, "w") as f:
        f.write("".join(header) + "\n".join(sorted(set(excluded))) + "\n")
    print(f"round {rnd}: excluded {len(bad)} more ({len(set(excluded))} in all)", flush=True)
with open(f"{bd}/why.txt", "a") as f:
    for k in sorted(why):
        f.write(k + "\n" + "".join("    " + l + "\n" for l in why[k]))

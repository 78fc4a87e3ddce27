#!/usr/bin/env python3
"""Finds the largest set of source files that compiles.

usage: fixpoint.py BUILD_DIR EXCLUDES_FILE [--from-empty]
Runs `mvn -o -q compile -Dbuild.dir=BUILD_DIR -Dexcludes=EXCLUDES_FILE` in /work/main (or $PROJECT),
adds the files with a compile error to EXCLUDES_FILE, and repeats until the compile passes.
A file whose errors all name a class that is in the tree and still included is kept for another
round (a cascade), so files that only compile together (a cycle) are not all dropped for one real
error elsewhere; when every error left is a cascade, every erroring file is excluded.
--from-empty: start from an empty EXCLUDES_FILE (otherwise starts from its current content).
The errors of each round go to BUILD_DIR/round-N.log; BUILD_DIR/why.txt gives, for each file
excluded, its first errors.
"""
import os, re, subprocess, sys
proj = os.environ.get("PROJECT", "/work/main")
bd, ex = os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2])
os.makedirs(bd, exist_ok=True)
if "--from-empty" in sys.argv or not os.path.exists(ex):
    open(ex, "w").close()
header = [l for l in open(ex) if l.startswith("#")]
excluded = set(l.strip() for l in open(ex) if l.strip() and not l.startswith("#"))
names = {}
for root in ("src/main/java", "stubs/java"):
    for dp, dn, fn in os.walk(os.path.join(proj, root)):
        for f in fn:
            if f.endswith((".java", ".kt")):
                rel = os.path.relpath(os.path.join(dp, f), os.path.join(proj, root))
                names.setdefault(f.rsplit(".", 1)[0], []).append(rel)
pat = re.compile(re.escape(bd) + r"/src-included/(\S+?\.(?:kt|java))[:\[]")
why = {}
def cascade(msg, nxt):
    m = re.search(r"Unresolved reference: (\w+)", msg) or re.search(r"package (\w+) does not exist", msg)
    if not m and "cannot find symbol" in msg:
        m = re.search(r"symbol: +class (\w+)", nxt)
    if not m:
        return False
    return any(p not in excluded for p in names.get(m.group(1), []))
for rnd in range(1, 80):
    with open(ex, "w") as f:
        f.write("".join(header) + "".join(x + "\n" for x in sorted(excluded)))
    r = subprocess.run(["mvn", "-o", "-q", "-B", "compile", f"-Dbuild.dir={bd}", f"-Dexcludes={ex}"],
                       cwd=proj, capture_output=True, text=True)
    out = (r.stdout + r.stderr).splitlines()
    open(f"{bd}/round-{rnd}.log", "w").write("\n".join(out))
    if r.returncode == 0:
        print(f"round {rnd}: compiles; {len(excluded)} files excluded", flush=True); break
    bad, real = {}, set()
    for i, line in enumerate(out):
        m = pat.search(line)
        if not m or not (os.path.exists(os.path.join(proj, "src/main/java", m.group(1))) or
                         os.path.exists(os.path.join(proj, "stubs/java", m.group(1)))):
            continue
        msg = line.split("src-included/", 1)[1][:300]
        bad.setdefault(m.group(1), []).append(msg)
        if not cascade(msg, " ".join(out[i+1:i+3])):
            real.add(m.group(1))
    if not bad:
        print(f"round {rnd}: failed with no file to exclude"); sys.exit(1)
    drop = real or set(bad)
    for k in drop:
        why[k] = bad[k][:5]
    excluded |= drop
    print(f"round {rnd}: excluded {len(drop)} more ({'real' if real else 'cascade'}; {len(excluded)} in all)", flush=True)
with open(ex, "w") as f:
    f.write("".join(header) + "".join(x + "\n" for x in sorted(excluded)))
with open(f"{bd}/why.txt", "w") as f:
    for k in sorted(why):
        f.write(k + "\n" + "".join("    " + l + "\n" for l in why[k]))

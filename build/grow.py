#!/usr/bin/env python3
"""Grow the compile set of the worktree you run it in (cwd = the worktree root).
1. runs ../shared/tools/gaps --ready (which first needs `mvn -q generate-sources`)
2. takes the pom's current includes plus the ready files (plus any files named on the command line),
3. shrinks that set until javac compiles it with no sourcepath (a closed set),
4. rewrites <includes> of maven-compiler-plugin in pom.xml, sorted, folders as dir/*.java when whole.
Usage: python3 build/grow.py [--no-gaps] [extra/File.java ...]"""
import os, re, subprocess, sys
root = 'src/main/java'
PIECE = re.compile(r'\.\d+\.java$')
args = [a for a in sys.argv[1:] if not a.startswith('--')]
os.makedirs('target/fp/out', exist_ok=True)
if '--no-gaps' not in sys.argv:
    subprocess.run('mvn -q generate-sources', shell=True, check=True)
    out = subprocess.run(['python3', '../shared/tools/gaps', '--ready', '--top', '5'], capture_output=True, text=True).stdout
    open('target/fp/gaps.txt', 'w').write(out)
    ready = out.split('== ready to join the build', 1)[1].split('\n')[1:]
    ready = [l.strip() for l in ready if l.strip().endswith('.java')]
else:
    if not os.path.exists('target/gaps/cp.txt'):
        subprocess.run(['mvn', '-q', 'dependency:build-classpath', '-Dmdep.includeScope=test', '-Dmdep.outputFile=target/gaps/cp.txt'], check=True)
    ready = []
pom = open('pom.xml').read()
m = re.search(r'(<includes>\n)(.*?)(\s*</includes>)', pom, re.S)
old = re.findall(r'<include>(.*?)</include>', m.group(2))
files = set()
def alljava(d):
    p = os.path.join(root, d)
    return {os.path.join(d, f) for f in os.listdir(p) if f.endswith('.java') and not PIECE.search(f)} if os.path.isdir(p) else set()
for pat in old:
    if pat == '**/R.java': continue
    if pat.endswith('/*.java'): files |= alljava(pat[:-7])
    else: files.add(pat)
files |= set(ready) | set(a[len(root)+1:] if a.startswith(root) else a for a in args)
exm = re.search(r'<excludes>(.*?)</excludes>', pom, re.S)
excl = re.findall(r'<exclude>(.*?)</exclude>', exm.group(1)) if exm else []
def excluded(f):
    return any(f == e or (e.endswith('/*.java') and os.path.dirname(f) == e[:-7]) for e in excl)
files = {f for f in files if os.path.exists(os.path.join(root, f)) and not f.endswith('/R.java') and not excluded(f)}
cp = 'target/classes:' + open('target/gaps/cp.txt').read().strip()
extra = [os.path.join(dp, f) for top in ('target/generated-sources/r', 'stubs') for dp, dn, fn in os.walk(top) for f in fn if f.endswith('.java')]
extra += [os.path.join(root, f) for f in ('com/android/databinding/library/R.java', 'com/fenrira/thirdpartydependencies/R.java')]
while True:
    open('target/fp/src.txt', 'w').write('\n'.join([os.path.join(root, f) for f in sorted(files)] + extra))
    r = subprocess.run(['javac', '-J-Xmx4g', '-nowarn', '-Xmaxerrs', '100000', '-proc:none', '-implicit:none', '-sourcepath', '',
                        '-encoding', 'UTF-8', '-d', 'target/fp/out', '-cp', cp, '@target/fp/src.txt'], capture_output=True, text=True)
    txt = r.stdout + r.stderr
    bad = set(re.findall(r'^src/main/java/(\S+?\.java):\d+: error', txt, re.M))
    if not bad:
        if 'error' in txt and r.returncode != 0: print(txt[-3000:]); sys.exit(1)
        break
    print('leaving out', len(bad), 'files with errors:', ' '.join(sorted(bad)[:10]), '...' if len(bad) > 10 else '', file=sys.stderr)
    files -= bad
bydir = {}
for f in files: bydir.setdefault(os.path.dirname(f), set()).add(f)
inc = []
for d, fs in bydir.items():
    if alljava(d) <= fs: inc.append(d + '/*.java')
    else: inc += sorted(fs)
inc = ['**/R.java'] + sorted(inc)
body = ''.join('                        <include>%s</include>\n' % i for i in inc)
pom = pom[:m.start(2)] + body.rstrip('\n') + pom[m.end(2):]
open('pom.xml', 'w').write(pom)
print('compile set:', len(files), 'files,', len(inc), 'include lines')

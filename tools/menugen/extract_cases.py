#!/usr/bin/env python3
"""Lists the command ids that the handler classes switch on (read-only scan of src/main/java).

For every method of the form  boolean NAME(int id, int x, MenuButton b, int y, int z)  (the
HandlerNode handleEvent/handleMouse shape, whatever it is called in the file), the cases of every
switch on its first parameter are listed with the classes constructed in that case (directly or
through a method of the same file that the case calls).  Output: TSV on stdout
  class<TAB>method<TAB>case<TAB>constructed classes<TAB>called methods
"""
import os, re, sys, json

ROOT = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(os.path.abspath(__file__)), '../../src/main/java')
SIG = re.compile(r'boolean\s+(\w+)\s*\(\s*(?:final\s+)?int\s+(\w+)\s*,\s*(?:final\s+)?int\s+\w+\s*,\s*(?:final\s+)?MenuButton\s+\w+\s*,\s*(?:final\s+)?int\s+\w+\s*,\s*(?:final\s+)?int\s+\w+\s*\)\s*\{')
METH = re.compile(r'\b(?:public|protected|private|static|final|void|boolean|int|Object|String)\b[^;{}()=]*?\b(\w+)\s*\([^;{}()]*\)\s*(?:throws\s+[\w, .]+)?\{')

def strip(src):
    # blank out comments and string/char literals, keep offsets
    out = list(src); i = 0; n = len(src)
    while i < n:
        c = src[i]
        if src.startswith('//', i):
            j = src.find('\n', i); j = n if j < 0 else j
            for k in range(i, j): out[k] = ' '
            i = j
        elif src.startswith('/*', i):
            j = src.find('*/', i + 2); j = n if j < 0 else j + 2
            for k in range(i, j):
                if out[k] != '\n': out[k] = ' '
            i = j
        elif c in '"\'':
            j = i + 1
            while j < n and src[j] != c:
                j += 2 if src[j] == '\\' else 1
            for k in range(i + 1, min(j, n)): out[k] = ' '
            i = j + 1
        else:
            i += 1
    return ''.join(out)

def block(s, open_pos):
    d = 0
    for i in range(open_pos, len(s)):
        if s[i] == '{': d += 1
        elif s[i] == '}':
            d -= 1
            if d == 0: return i
    return len(s)

def methods(s):
    res = {}
    for m in METH.finditer(s):
        name = m.group(1)
        if name in ('if', 'for', 'while', 'switch', 'catch', 'synchronized'): continue
        ob = m.end() - 1
        res.setdefault(name, []).append(s[ob:block(s, ob) + 1])
    return res

NEW = re.compile(r'\bnew\s+([A-Z]\w*(?:\.\w+)*)\s*\(')
CALL = re.compile(r'(?<![\w.])(?:this\.)?(\w+)\s*\(')
CALLANY = re.compile(r'(\w+)\s*\(')
KW = {'if','for','while','switch','return','catch','new','super','this','synchronized'}

def constructed(body, meths, depth=0, seen=None):
    seen = seen or set()
    names = [n for n in NEW.findall(body)]
    if depth < 2:
        for c in CALL.findall(body):
            if c in KW or c in seen or c not in meths: continue
            seen.add(c)
            for b in meths[c]:
                names += constructed(b, meths, depth + 1, seen)
    out = []
    for n in names:
        if n not in out: out.append(n)
    return out

def cases_of(body, var):
    res = []
    for m in re.finditer(r'switch\s*\(\s*\(?\s*(?:short\s*\)\s*)?' + re.escape(var) + r'\s*\)\s*\{', body):
        ob = m.end() - 1; cb = block(body, ob)
        inner = body[ob + 1:cb]
        # top-level case labels of this switch
        d = 0; labels = []; i = 0
        for mm in re.finditer(r'[{}]|\bcase\s+([^:]+):|\bdefault\s*:', inner):
            t = mm.group(0)
            if t == '{': d += 1
            elif t == '}': d -= 1
            elif d == 0 or (d == 1 and False):
                labels.append((mm.start(), mm.end(), mm.group(1) if t.startswith('case') else 'default'))
        bodies = []
        for k, (a, e, lab) in enumerate(labels):
            nxt = labels[k + 1][0] if k + 1 < len(labels) else len(inner)
            bodies.append(inner[e:nxt])
        # Java fall-through: a label with an empty body runs the body of the next label
        for k in range(len(bodies) - 2, -1, -1):
            if not bodies[k].strip():
                bodies[k] = bodies[k + 1]
        for k, (a, e, lab) in enumerate(labels):
            res.append((lab.strip(), bodies[k]))
    return res

def main():
    rows = []
    for dp, dn, fn in os.walk(ROOT):
        for f in sorted(fn):
            if not f.endswith('.java'): continue
            p = os.path.join(dp, f)
            src = open(p, encoding='utf-8', errors='replace').read()
            if 'MenuButton' not in src: continue
            s = strip(src)
            meths = None
            for m in SIG.finditer(s):
                if meths is None: meths = methods(s)
                ob = m.end() - 1; body = s[ob:block(s, ob) + 1]
                cls = os.path.relpath(p, ROOT)[:-5].replace('/', '.')
                for lab, cb in cases_of(body, m.group(2)):
                    cons = constructed(cb, meths)
                    calls = [c for c in dict.fromkeys(CALLANY.findall(cb)) if c not in KW and not re.match(r'(get|is|has|query|set(Selected|Enabled|State|Mask)|valueOf|intValue|equals|length|size|toString|charAt|substring|append|printStackTrace|exists|mkdirs|finishCommand|repaint|revalidate|requestFocus|dispatch|post)([A-Z]|$)', c)][:12]
                    rows.append((cls, m.group(1), lab, ' '.join(cons), ' '.join(calls)))
    for r in rows:
        print('\t'.join(r))

if __name__ == '__main__':
    main()

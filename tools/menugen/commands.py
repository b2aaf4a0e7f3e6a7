#!/usr/bin/env python3
"""Builds the list of menu commands from the handler classes (read-only scan of the Java sources).

Each command = an action id (0..822, the ActionTable index) that a handler's switch dispatches on,
with the application(s) whose handlers take it, the handler class, the dialog the case opens, and
a label: the dialog's title where the dialog's source sets a plain literal title, else the dialog's
class name, else the name of the method the case calls.  Output: commands.json (and commands.tsv).
No hidden/encoded string is decoded: only plain literals are used.
"""
import functools, os, re, sys, json
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import extract_cases as ec

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '../../src/main/java')
ACTIONS = 823          # new ActionTable(this, 823, 74) in app.system.AppSystem

_index = None
def find_class(simple):
    global _index
    if _index is None:
        _index = {}
        for dp, dn, fn in os.walk(ROOT):
            for f in fn:
                if f.endswith('.java'):
                    _index.setdefault(f[:-5], []).append(os.path.join(dp, f))
    return _index.get(simple, [])

def resolve(simple, handler_file, handler_src):
    m = re.search(r'^import\s+([\w.]+)\.' + re.escape(simple) + r'\s*;', handler_src, re.M)
    if m:
        p = os.path.join(ROOT, m.group(1).replace('.', '/'), simple + '.java')
        return p if os.path.exists(p) else None
    p = os.path.join(os.path.dirname(handler_file), simple + '.java')
    if os.path.exists(p):
        return p
    c = find_class(simple)
    return c[0] if len(c) == 1 else None

TITLE = [re.compile(r'setTitle\s*\(\s*"((?:[^"\\]|\\.)+)"'),
         re.compile(r'\bsuper\s*\([^;]*?"((?:[^"\\]|\\.)+)"')]

def title_of(path):
    try:
        s = open(path, encoding='utf-8', errors='replace').read()
    except OSError:
        return None
    for r in TITLE:
        m = r.search(s)
        if m and m.group(1).strip():
            t = m.group(1).strip()
            if '\\u' in t:
                try:
                    t = t.encode('ascii', 'backslashreplace').decode('unicode_escape')
                except Exception:
                    pass
            return t
    return None

DIALOGISH = re.compile(r'(Dialog|Wizard|Chooser|Pane|Panel|Frame|Window)$')
NOISE = {'Vector', 'ArrayList', 'HashMap', 'Hashtable', 'Integer', 'String', 'StringBuilder', 'Object',
         'File', 'Rectangle', 'Point', 'Dimension', 'Color', 'Thread', 'Timer', 'TreePath'}

def words(name):
    name = re.sub(r'^(show|open|do|handle|perform|run|on|invoke|exec|execute)(?=[A-Z])', '', name)
    w = re.sub(r'(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])', ' ', name).strip()
    return w[:1].upper() + w[1:] if w else w

# the node that StateRefresher.childFor asks for each application (getApplicationInfo 4097), and
# StateRefresher itself, whose childKey names the shared handler of each kind
APP_NODES = {0: 'app.editor2.ObjectStateHandler', 1: 'app.dragdrop.ToolbarStateController', 2: 'app.dnd2.ToolbarState'}
SHARED_NODE = 'app.system.StateRefresher'

def source(cls):
    try:
        return open(os.path.join(ROOT, cls.replace('.', '/') + '.java'), encoding='utf-8', errors='replace').read()
    except OSError:
        return ''

def child_keys(cls):
    """kind -> handler class named by the node's childKey switch (fall-through cases included)."""
    raw = source(cls)
    s = ec.strip(raw)
    m = re.search(r'Object\s+childKey\s*\(\s*int\s+\w+\s*\)\s*\{', s)
    if not m:
        return {}
    body = raw[m.end() - 1:ec.block(s, m.end() - 1) + 1]
    out, pending = {}, []
    for t in re.finditer(r'case\s+(\d+)\s*:|return\s+"([\w.]*)"\s*;|return\s+\w+\s*;', body):
        if t.group(1) is not None:
            pending.append(int(t.group(1)))
        else:
            for k in pending:
                if t.group(2):
                    out[k] = t.group(2)
            pending = []
    return out

def kinds():
    """Action id -> handler kind, from ActionTable.KINDS (one char per id from -75 on)."""
    s = source('app.system.ActionTable')
    m = re.search(r'KINDS\s*=\s*((?:""|"[0-9a-e]*"|\s|\+)+);', s)
    text = ''.join(re.findall(r'"([0-9a-e]*)"', m.group(1)))
    return {i - 75: int(ch, 16) for i, ch in enumerate(text)}

def parent(cls):
    s = source(cls)
    m = re.search(r'\bclass\s+\w+\s+extends\s+([\w.]+)', s)
    if not m or m.group(1).split('.')[-1] == 'HandlerNode':
        return None
    p = resolve(m.group(1).split('.')[-1], os.path.join(ROOT, cls.replace('.', '/') + '.java'), s)
    return os.path.relpath(p, ROOT)[:-5].replace('/', '.') if p else None

@functools.lru_cache(maxsize=None)
def owner(cls, meth):
    """The class of cls's chain whose method meth (the handler shape) runs for cls."""
    while cls:
        if re.search(r'boolean\s+' + meth + r'\s*\(\s*(?:final\s+)?int\b', ec.strip(source(cls))):
            return cls
        cls = parent(cls)
    return None

def main():
    cases = {}
    for line in open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'cases.tsv'), encoding='utf-8'):
        cls, meth, lab, cons, calls = (line.rstrip('\n').split('\t') + [''] * 5)[:5]
        try:
            cid = int(lab, 0)
        except ValueError:
            continue
        cases.setdefault((cls, meth), {}).setdefault(cid, (cons, calls))
    kind_of = kinds()
    shared = child_keys(SHARED_NODE)
    app_keys = {a: child_keys(c) for a, c in APP_NODES.items()}
    src_cache = {}

    def describe(cls, meth, cid):
        """handler, dialogs and label of the case of cid in cls.meth"""
        cons, calls = cases[(cls, meth)][cid]
        path = os.path.join(ROOT, cls.replace('.', '/') + '.java')
        if path not in src_cache:
            src_cache[path] = source(cls)
        dialogs = []
        for c in cons.split():
            simple = c.split('.')[-1]
            if simple in NOISE:
                continue
            p = resolve(simple, path, src_cache[path])
            if p is None:
                continue
            t = title_of(p)
            if t or DIALOGISH.search(simple):
                d = {'class': os.path.relpath(p, ROOT)[:-5].replace('/', '.'), 'title': t}
                if d not in dialogs:
                    dialogs.append(d)
        label = next((d['title'] for d in dialogs if d['title']), None)
        if label is None and dialogs:
            label = words(dialogs[0]['class'].split('.')[-1]) + '...'
        if label is None:
            label = next((words(c) for c in calls.split() if len(c) >= 3 and not c[:1].isupper()), 'Command %d' % cid)
        return {'handler': cls + '.' + meth, 'dialogs': dialogs, 'calls': calls.split(), 'label': label}

    out = []
    for cid in sorted(kind_of):
        k = kind_of[cid]
        routes = {}
        for a in APP_NODES:
            for node in (app_keys[a].get(k), shared.get(k)):
                if not node:
                    continue
                hit = None
                for meth in ('handleMouse', 'handleEvent'):
                    o = owner(node, meth)
                    if o and cid in cases.get((o, meth), {}):
                        hit = describe(o, meth, cid)
                        break
                if hit:
                    routes[str(a)] = hit
                    break
        if routes:
            out.append({'id': cid, 'kind': k, 'routes': routes})
    here = os.path.dirname(os.path.abspath(__file__))
    json.dump(out, open(os.path.join(here, 'commands.json'), 'w', encoding='utf-8'), ensure_ascii=False, indent=1)
    with open(os.path.join(here, 'commands.tsv'), 'w', encoding='utf-8') as f:
        f.write('id\tkind\tapp\tlabel\thandler\tdialogs\tcalls\n')
        for r in out:
            for a, h in sorted(r['routes'].items()):
                f.write('%d\t%d\t%s\t%s\t%s\t%s\t%s\n' % (r['id'], r['kind'], a, h['label'], h['handler'],
                        ' '.join(d['class'] + ('("%s")' % d['title'] if d['title'] else '') for d in h['dialogs']),
                        ' '.join(h['calls'])))

if __name__ == '__main__':
    main()

#!/usr/bin/env python3
"""Builds the list of menu commands from the handler classes (read-only scan of the Java sources).

Each command = an action id (0..822, the ActionTable index) that a handler's switch dispatches on,
with the application(s) whose handlers take it, the handler class, the dialog the case opens, and
a label: the dialog's title where the dialog's source sets a plain literal title, else the dialog's
class name, else the name of the method the case calls.  Output: commands.json (and commands.tsv).
No hidden/encoded string is decoded: only plain literals are used.
"""
import os, re, sys, json
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import extract_cases as ec

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '../../src/main/java')
ACTIONS = 823          # new ActionTable(this, 823, 74) in app.system.AppSystem

# application of each handler family (package prefix -> app index, or 'all')
#   0 spreadsheet, 1 text document, 2 presentation
FAMILY = [
    ('emo.system.action.', 'all'),        # shared base handlers, every application
    ('app.chart.action.', 0),             # spreadsheet (SheetInfoProvider "/b/a0/ssRbData", emo.ss1)
    ('app.command.', 1),                  # text document (EditorInfoProvider "/b/a0/wpRbData")
    ('app.sheet.menu.', 1),               # text document tables (InsertTableDialog, SplitCellDialog)
    ('app.editor.actions.', 2),           # presentation (app.dnd2, slide show)
    ('app.editor.edit.', 'macro'),        # macro editor window (own command numbers)
    ('app.viewer.command.', 'viewer'),    # document viewer (plug-in application)
    ('emo.system.template.', 'plugin'),   # template plug-in (ids 0x7000..)
]

def family(cls):
    for p, a in FAMILY:
        if cls.startswith(p):
            return a
    return None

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

def category(cls):
    """The emo.system.action base class a handler class descends from (its handler category), or
    the class itself when it extends HandlerNode directly."""
    seen = cls
    for _ in range(8):
        if cls.startswith('emo.system.action.'):
            return cls.split('.')[-1]
        path = os.path.join(ROOT, cls.replace('.', '/') + '.java')
        try:
            src = open(path, encoding='utf-8', errors='replace').read()
        except OSError:
            return seen.split('.')[-1]
        m = re.search(r'\bclass\s+\w+\s+extends\s+([\w.]+)', src)
        if not m or m.group(1).split('.')[-1] == 'HandlerNode':
            return cls.split('.')[-1]
        p = resolve(m.group(1).split('.')[-1], path, src)
        if p is None:
            return cls.split('.')[-1]
        cls = os.path.relpath(p, ROOT)[:-5].replace('/', '.')
    return cls.split('.')[-1]

def main():
    rows = {}
    src_cache = {}
    for line in open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'cases.tsv'), encoding='utf-8'):
        cls, meth, lab, cons, calls = (line.rstrip('\n').split('\t') + [''] * 5)[:5]
        try:
            cid = int(lab, 0)
        except ValueError:
            continue
        fam = family(cls)
        path = os.path.join(ROOT, cls.replace('.', '/') + '.java')
        if path not in src_cache:
            src_cache[path] = open(path, encoding='utf-8', errors='replace').read()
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
                fq = os.path.relpath(p, ROOT)[:-5].replace('/', '.')
                dialogs.append({'class': fq, 'title': t})
        key = (cid, fam)
        r = rows.setdefault(key, {'id': cid, 'app': fam, 'handlers': [], 'dialogs': [], 'calls': [], 'categories': []})
        cat = category(cls)
        if cat not in r['categories']:
            r['categories'].append(cat)
        h = cls + '.' + meth
        if h not in r['handlers']:
            r['handlers'].append(h)
        for d in dialogs:
            if d not in r['dialogs']:
                r['dialogs'].append(d)
        for c in calls.split():
            if c not in r['calls']:
                r['calls'].append(c)
    out = sorted(rows.values(), key=lambda r: (r['id'], str(r['app'])))
    for r in out:
        label = None
        for d in r['dialogs']:
            if d['title']:
                label = d['title']; break
        if label is None and r['dialogs']:
            label = words(r['dialogs'][0]['class'].split('.')[-1]) + '...'
        if label is None:
            for c in r['calls']:
                if c[:1].isupper() or c in ('super', 'get', 'set', 'equals', 'valueOf', 'intValue', 'booleanValue', 'getContext',
                         'getToolStates', 'getActionRouter', 'getDocumentState', 'getHostFrame', 'getMediator',
                         'getView', 'getSettings', 'query', 'queryValue', 'getProperty', 'getOwner', 'size',
                         'length', 'isEnabled', 'getDoorManager', 'getMainControl', 'getSheetView'):
                    continue
                if len(c) < 3:
                    continue
                label = words(c); break
        r['label'] = label or ('Command %d' % r['id'])
    json.dump(out, open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'commands.json'), 'w', encoding='utf-8'),
              ensure_ascii=False, indent=1)
    with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'commands.tsv'), 'w', encoding='utf-8') as f:
        f.write('id\tapp\tlabel\thandlers\tdialogs\n')
        for r in out:
            f.write('%d\t%s\t%s\t%s\t%s\n' % (r['id'], r['app'], r['label'], ' '.join(r['handlers']),
                                             ' '.join(d['class'] + ('("%s")' % d['title'] if d['title'] else '') for d in r['dialogs'])))

if __name__ == '__main__':
    main()

#!/usr/bin/env python3
"""Writes the menu resources of the main window (spec: the comments below).

  /b/a0/menuData    bytes  ResourceTable of MenuItemData entries (menus, submenus, commands)
  /b/a0/barCompose  chars  BlockData of the bars (bar 0 = the menu bar), stored as UTF-8 text

Input: commands.json (made by extract_cases.py + commands.py from the handler classes).
Run:   python3 extract_cases.py > cases.tsv && python3 commands.py && python3 gen.py [OUTDIR]
"""
import os, re, sys, json, struct

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(os.path.abspath(__file__)), '../../src/main/resources/b/a0')

APPS = (0, 1, 2)                      # 0 spreadsheet, 1 text document, 2 presentation
APP_NAME = {0: 'Spreadsheet', 1: 'Text Document', 2: 'Presentation'}

# ---------------------------------------------------------------- command list
def load_commands():
    rows = json.load(open(os.path.join(HERE, 'commands.json'), encoding='utf-8'))
    cmds = {}
    prio = {'all': 0, 0: 1, 1: 2, 2: 3}
    for r in rows:
        a = r['app']
        if a not in prio:                 # macro editor, viewer, template plug-in: not on this bar
            continue
        cid = r['id']
        if cid == -1 or cid < -32768 or cid >= 823:
            continue
        c = cmds.setdefault(cid, {'id': cid, 'apps': set(), 'label': None, 'lprio': 9, 'text': [],
                                  'handlers': [], 'dialogs': []})
        c['apps'] |= set(APPS) if a == 'all' else {a}
        titled = any(d['title'] for d in r['dialogs'])
        p = prio[a] - (10 if titled else 0) - (5 if r['dialogs'] else 0)
        if r['label'] and not r['label'].startswith('Command ') and p < c['lprio']:
            c['label'], c['lprio'] = r['label'], p
        c['handlers'] += r['handlers']
        c['dialogs'] += r['dialogs']
        c['text'] += [r['label'] or ''] + r['handlers'] + [d['class'] + ' ' + (d['title'] or '') for d in r['dialogs']] + r['calls']
    for c in cmds.values():
        if not c['label']:
            c['label'] = 'Command %d' % c['id']
    return cmds

# ---------------------------------------------------------------- menu placement
def rx(s):
    return re.compile(s, re.I)

RULES = [
    ('Help',   None, rx(r'\bhelp\b|help ?(topic|path|for)|about|activat|upgrade|regist|licen|tutorial|帮助|关于')),
    ('Window', None, rx(r'window|arrange|sidebyside|side ?by ?side|compare|freeze|unhide|窗口|重排')),
    ('Tools',  None, rx(r'option|customi[sz]|macro|spell|protect|track|revision|autocorrect|thesaurus|security|signature|\bsign|plug-?in|add-?in|word ?count|选项|宏|保护|修订|自动更正|拼写|签名')),
    ('File',   None, rx(r'\bsave|\bopen|close|print|page ?setup|pagesetup|properties|newdialog|newbook|新建|export|pdf|encrypt|exit|recent|version|send|e-?mail|workspace|file|preview|另存|打印|保存|属性')),
    ('Edit',   None, rx(r'undo|redo|\bcut|copy|paste|clear|delete|find|replace|goto|go ?to|select|\bfill|link|rename|move|查找|替换|粘贴|删除|定位|重命名|填充')),
    ('Slide Show', 2, rx(r'slide|show|animat|transition|rehears|playback|present|放映|动画|幻灯')),
    ('Table',  1, rx(r'table|\brow|column|cell|merge|split|表格|单元格|拆分')),
    ('Data',   0, rx(r'sort|filter|pivot|subtotal|validat|consolidat|scenario|solver|allocation|import|group|outline|refresh|database|\bdata|query|name|external|数据|排序|筛选|名称|分配')),
    ('Insert', None, rx(r'insert|picture|image|chart|symbol|bookmark|footnote|endnote|caption|index|field|hyperlink|comment|object|break|text ?box|wordart|equation|\bdate|page ?number|movie|video|sound|audio|record|shape|clip|barcode|插入|图片|批注|录音|符号|书签')),
    ('Format', None, rx(r'format|font|paragraph|border|style|column|cell|case|direction|\blist|number|bullet|background|theme|align|indent|spacing|colou?r|shadow|bold|italic|underline|layout|格式|字体|样式|边框|对齐|字符|首字|背景')),
    ('View',   None, rx(r'zoom|view|toolbar|ruler|grid|show|display|full ?screen|header|footer|status|task ?pane|sidebar|master|缩放|视图|显示|网格')),
    ('Tools',  None, rx(r'.')),
]
MENUS = ['File', 'Edit', 'View', 'Insert', 'Format', 'Tools', 'Data', 'Table', 'Slide Show', 'Window', 'Help']
MNEMONIC = {'File': 'F', 'Edit': 'E', 'View': 'V', 'Insert': 'I', 'Format': 'O', 'Tools': 'T', 'Data': 'D',
            'Table': 'A', 'Slide Show': 'S', 'Window': 'W', 'Help': 'H'}

def place(c):
    # first the command's own name and dialogs, then the handler classes and the calls it makes
    primary = ' '.join([c['label']] + [d['class'].split('.')[-1] + ' ' + (d['title'] or '') for d in c['dialogs']])
    secondary = ' '.join(c['text'])
    for text in (primary, secondary):
        for menu, app, r in RULES[:-1]:
            if app is not None and c['apps'] != {app}:
                continue
            if r.search(text):
                return menu
    return 'Tools'

# ---------------------------------------------------------------- menuData writer
class MenuData:
    """ResourceTable bytes: u16 id limit, u8 flags (bit 0 clear: 4-byte index entries), u8 0,
    then one index entry per id (24-bit offset, 0 = empty), then the entry records."""
    def __init__(self):
        self.entries = {}

    @staticmethod
    def text_record(label, mnemonic=0, kinds=0x07, max_state=0xFF):
        # byte 0: text kinds (1 popup item, 2 bar/button, 4 context 3), bit 7 clear = plain text
        # byte 1: highest state the text is for; byte 2: mnemonic; byte 3: length
        #         (bit 7 set: bytes of Latin-1 chars, else UTF-16LE chars), then the text
        try:
            raw = label.encode('latin-1')
            if len(raw) > 127:
                raw = raw[:127]
            return bytes([kinds, max_state, mnemonic & 0xFF, 0x80 | len(raw)]) + raw
        except UnicodeEncodeError:
            label = label[:127]
            return bytes([kinds, max_state, mnemonic & 0xFF, len(label)]) + label.encode('utf-16-le')

    def add(self, eid, label, action=-1, flags=0, hidden_mask=0, children=None, mnemonic=0, icon=-1, selector=0):
        assert 0 <= eid < 4096 and eid not in self.entries, eid
        rec = self.text_record(label, mnemonic) if label is not None else b''
        b = struct.pack('<IhhHHH', flags & 0xFFFFFFFF, action, icon, selector, hidden_mask, len(rec)) + rec
        if flags & 8:                     # MenuOption: child list after the records
            kids = children or []
            b += struct.pack('<h', len(kids)) + b''.join(struct.pack('<h', k) for k in kids)
        self.entries[eid] = b

    def bytes(self):
        limit = max(self.entries) + 1
        head = bytearray(struct.pack('<HBB', limit, 0, 0))
        index = bytearray(4 * limit)
        body = bytearray()
        pos = len(head) + len(index)
        for eid in sorted(self.entries):
            off = pos + len(body)
            assert off < (1 << 24)
            index[4 * eid:4 * eid + 3] = bytes([off & 0xFF, (off >> 8) & 0xFF, off >> 16])
            body += self.entries[eid]
        return bytes(head + index + body)

# ---------------------------------------------------------------- barCompose writer
def block_data(bars):
    """BlockData chars. bars: list of dicts {name, key, flags, items} (index = bar number)."""
    n, m = len(bars), 0
    fixed = 2 + 7 * n + 2 * m
    out = [0] * fixed
    out[0], out[1] = n, m
    payload = []

    def put(vals):
        p = fixed + len(payload)
        payload.extend(vals)
        return p

    def put_str(s):
        return put([len(s)] + [ord(ch) for ch in s]) if s else 0

    for i, b in enumerate(bars):
        items = [k & 0xFFFF for k in b['items']]
        assert len(items) < 0x8000
        p = put([len(items)] + items)
        out[2 + i] = p                    # data pointers (getObject(i, type < 0))
        out[2 + n + i] = p                # text-kind data pointers (getObject(i, type >= 0))
        out[2 + 2 * n + i] = put_str(b['name'])           # names (getString)
        f = b['flags']
        out[2 + 3 * n + m + 2 * i] = f & 0xFFFF           # flags, low half
        out[2 + 3 * n + m + 2 * i + 1] = (f >> 16) & 0xFFFF
        out[2 + 5 * n + m + i] = put_str(b['key'])        # compact names (getAltString / findIndex)
        out[2 + 6 * n + 2 * m + i] = 0                     # no key-string table
    chars = out + payload
    assert len(chars) < 0x10000
    for c in chars:
        assert not (0xD800 <= c <= 0xDFFF), 'surrogate value cannot pass the UTF-8 resource'
    return ''.join(chr(c) for c in chars)

# ---------------------------------------------------------------- build
def main():
    cmds = load_commands()
    md = MenuData()

    def entry_of(cid):                    # entry id of a command: action + 1 (RecentFilesPanel:
        return cid + 1 if cid >= 0 else 900 - cid   # entry 4 <-> action 3, 6 <-> 5, 3 <-> 2)

    def hidden(apps):
        return sum(1 << a for a in APPS if a not in apps)

    menus = {m: [] for m in MENUS}
    for cid in sorted(cmds, key=lambda i: (i < 0, abs(i))):   # key-only (negative) ids last
        c = cmds[cid]
        c['menu'] = place(c)
        menus[c['menu']].append(c)

    # label clashes inside a menu get the id appended
    for m, items in menus.items():
        seen = {}
        for c in items:
            seen.setdefault(c['label'], []).append(c)
        for lab, cs in seen.items():
            if len(cs) > 1:
                for c in cs:
                    c['label'] = '%s [%d]' % (lab, c['id'])

    for c in cmds.values():
        # File > New (command 0) with selector 0xFFFF (-1) opens the New dialog
        # (DocumentFileHandler.handleEvent: newOrOpen(true)); selector 0 would open the New task pane
        md.add(entry_of(c['id']), c['label'], action=c['id'], hidden_mask=hidden(c['apps']),
               selector=0xFFFF if c['id'] == 0 else 0)

    next_box = [1100]
    def box():
        e = next_box[0]; next_box[0] += 1
        assert e < 1409
        return e

    CHUNK = 30
    bar = []
    for m in MENUS:
        items = menus[m]
        if not items:
            continue
        groups = [('common', [c for c in items if c['apps'] == set(APPS)])]
        for a in APPS:
            groups.append((APP_NAME[a], [c for c in items if c['apps'] != set(APPS) and min(c['apps']) == a]))
        kids, apps_union = [], set()
        for gname, g in groups:
            if not g:
                continue
            if kids:
                kids.append(-1)           # separator
            if len(g) <= CHUNK:
                kids += [entry_of(c['id']) for c in g]
            else:
                for k in range(0, len(g), CHUNK):
                    part = g[k:k + CHUNK]
                    e = box()
                    ga = set().union(*(c['apps'] for c in part))
                    title = '%s %d' % (m + ' Commands' if gname == 'common' else gname + ' ' + m, k // CHUNK + 1)
                    md.add(e, title, flags=8, hidden_mask=hidden(ga),
                           children=[entry_of(c['id']) for c in part])
                    kids.append(e)
            apps_union |= set().union(*(c['apps'] for c in g))
        e = box()
        md.add(e, m, flags=8, hidden_mask=hidden(apps_union), children=kids, mnemonic=ord(MNEMONIC[m]))
        bar.append(e)

    # texts the start page reads by entry id (app.system.NewDocPanel: getMenuText(1091..1096))
    for eid, text in ((1091, 'Text Document'), (1092, 'Spreadsheet'), (1093, 'Presentation'),
                      (1094, 'From Existing Document...'), (1095, 'Templates on My Computer...'),
                      (1096, 'Online Templates...')):
        md.add(eid, text)

    # bar 1, the standard tool bar (BarManager.onStateReset shows bars 1 and 2 in the top edge):
    # entries of their own (1300..) with the commands the shared handlers take for the file and
    # clipboard buttons; flag 0x800000 shows the text on the bar, as no icons are given. Undo and
    # redo are 18 and 19 (StateRefresher enables them from the document's canUndo / canRedo).
    tools = []
    for k, (cid, label) in enumerate(((1, 'Open'), (4, 'Save'), (14, 'Print'), (-1, None),
                                      (21, 'Cut'), (20, 'Copy'), (22, 'Paste'), (-1, None),
                                      (18, 'Undo'), (19, 'Redo'))):
        if cid < 0:
            tools.append(-1)          # separator
            continue
        md.add(1300 + k, label, action=cid, flags=0x800000, hidden_mask=hidden(cmds[cid]['apps']))
        tools.append(1300 + k)

    os.makedirs(OUT, exist_ok=True)
    with open(os.path.join(OUT, 'menuData'), 'wb') as f:
        f.write(md.bytes())
    bars = [{'name': 'Menu Bar', 'key': 'MenuBar', 'flags': 0x00120000, 'items': bar},
            {'name': 'Standard', 'key': 'Standard', 'flags': 0x00120000, 'items': tools}]
    with open(os.path.join(OUT, 'barCompose'), 'w', encoding='utf-8', newline='') as f:
        f.write(block_data(bars))

    # a readable listing next to the generator
    with open(os.path.join(HERE, 'menus.txt'), 'w', encoding='utf-8') as f:
        for m in MENUS:
            if menus[m]:
                f.write('%s\n' % m)
                for c in menus[m]:
                    f.write('  entry %4d  action %4d  apps %-7s %s\n' % (
                        entry_of(c['id']), c['id'], ''.join(str(a) for a in sorted(c['apps'])), c['label']))
    print('entries %d, menus %d, commands %d, menuData %d bytes' % (
        len(md.entries), len(bar), len(cmds), len(md.bytes())))

if __name__ == '__main__':
    main()

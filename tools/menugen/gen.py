#!/usr/bin/env python3
"""Writes the menu resources of the main window (spec: FORMAT.md and the comments below).

  /b/a0/menuData    bytes  ResourceTable of MenuItemData entries (menus, submenus, commands)
  /b/a0/barCompose  chars  BlockData of the bars (bar 0 = the menu bar), stored as UTF-8 text
  /b/a0/accelerator, /b/a0/menuAccelerator  the keys of keys.tsv (AcceleratorTable's layout)

Input: items.tsv (the menu items: menu, label, command id, applications, arguments) and
commands.json (made by extract_cases.py + commands.py: the applications whose handlers' switch
cases take each command id). An item shows in the applications that its row names and whose
handlers take its command; a row whose command no handler of those applications takes is left
out (and reported).
Run:   python3 extract_cases.py > cases.tsv && python3 commands.py && python3 gen.py [OUTDIR]
"""
import os, re, sys, json, struct

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(os.path.abspath(__file__)), '../../src/main/resources/b/a0')

APPS = (0, 1, 2)                      # 0 spreadsheet, 1 text document, 2 presentation

# the menus of the bar in their order, with their mnemonics (shown as "文件(F)")
MENUS = [('文件', 'F'), ('编辑', 'E'), ('视图', 'V'), ('插入', 'I'), ('格式', 'O'), ('工具', 'T'), ('数据', 'D'),
         ('表格', 'A'), ('幻灯片放映', 'S'), ('窗口', 'W'), ('帮助', 'H')]

# items whose children are made at run time (MenuHandler.getMenuData): the recent files and
# the list of open windows; '@fields' is the submenu (entry 711) whose items the application gives
# when it opens (MenuHandler.process -> info 4165: a text document's merge fields)
SPECIAL = {'@recent': -2, '@windows': -3, '@fields': 711}

# texts the code reads by entry id: the start page's (app.system.NewDocPanel: getMenuText(1091..1096))
# and the document tree's hide and unhide (DocumentTreePanel: getMenuText(354), (355))
TEXTS = {1091: '文字处理文档', 1092: '电子表格', 1093: '演示文稿', 1094: '根据现有文档...',
         1095: '本机上的模板...', 1096: '网上模板...', 354: '隐藏(H)', 355: '取消隐藏(U)'}

# items of pop-ups off the bar, by entry id: (label, command, selector). The smart tag's convert item
# (FormulaEditButton: getMenuDisplayData(1397)) is done by the button's own listener; an item without
# a command is drawn as a plain label that takes no click, so it carries 715, which no handler takes.
# The paste tip's menu (app.find.PastePopup: 1413..1417, a separator, 1409, 1410): command 575
# (FormatCommandHandler) pastes again in the kind of 选择性粘贴 that the entry gives (1413 formulas,
# 1414 values, 1415 formats, 1416 values and number formats, 1417 all transposed) or, for the others,
# the selector + 1 (-1: all, 5: all but borders); the labels are the words of 选择性粘贴.
POPUP_ITEMS = {1397: ('转换为数字(C)', 715, 0),
               1413: ('公式(F)', 575, 0), 1414: ('数值(V)', 575, 0), 1415: ('格式(T)', 575, 0),
               1416: ('数值和格式(R)', 575, 0), 1417: ('转置(E)', 575, 0),
               1409: ('保留源格式(K)', 575, 0xFFFF), 1410: ('边框除外(X)', 575, 5)}

def load_routes():
    """command id -> set of the applications whose handlers take it"""
    rows = json.load(open(os.path.join(HERE, 'commands.json'), encoding='utf-8'))
    return {r['id']: {int(a) for a in r['routes']} for r in rows}

def load_items():
    """rows of items.tsv: (menu path, label, command, apps, selector, entry); '-' label = separator"""
    items = []
    for n, line in enumerate(open(os.path.join(HERE, 'items.tsv'), encoding='utf-8'), 1):
        line = line.rstrip('\n')
        if not line.strip() or line.startswith('#'):
            continue
        f = line.split('\t') + [''] * 8
        path, label = f[0].strip(), f[1].strip()
        if label == '-':
            items.append({'path': path, 'sep': True, 'apps': set(int(a) for a in f[3].strip() or '012')})
            continue
        cmd = f[2].strip()
        items.append({'path': path, 'label': label, 'line': n,
                      'cmd': SPECIAL[cmd] if cmd in SPECIAL else int(cmd), 'special': cmd in SPECIAL,
                      'apps': set(int(a) for a in f[3].strip()),
                      'selector': int(f[4]) & 0xFFFF if f[4].strip() else 0,
                      'entry': int(f[5]) if f[5].strip() else None,
                      'type': int(f[6]) if f[6].strip() else 0,
                      'values': [tuple(int(x) for x in kv.split('=')) for kv in f[7].split(',') if kv.strip()]})
    return items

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

    def add(self, eid, label, action=-1, flags=0, hidden_mask=0, children=None, mnemonic=0, icon=-1, selector=0, values=()):
        assert 0 <= eid < 4096 and eid not in self.entries, eid
        rec = self.text_record(label, mnemonic) if label is not None else b''
        for key, value in values:         # value records (MenuItemData.findValue(key)): kind 64, key, value < 128
            rec += bytes([0x40, key, value & 0x7F, 0])
        b = struct.pack('<IhhHHH', flags & 0xFFFFFFFF, action, icon, selector, hidden_mask, len(rec)) + rec
        if flags & 8:                     # MenuOption: child list after the records
            kids = children or []         # None: no list (-1), the host fills the menu as it opens
            b += struct.pack('<h', -1 if children is None else len(kids)) + b''.join(struct.pack('<h', k) for k in kids)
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

# ---------------------------------------------------------------- accelerator writer
def key_char(key):
    """"Ctrl+Shift+S" -> accelerator char: key code in the low byte, modifiers 1 Shift, 2 Ctrl,
    4 Alt in the high byte (AcceleratorTable.toShortcutCode)"""
    *mods, name = key.split('+')
    bits = sum({'Shift': 1, 'Ctrl': 2, 'Alt': 4}[m] for m in mods)
    code = 111 + int(name[1:]) if re.fullmatch(r'F([1-9]|1[0-2])', name) else ord(name.upper())
    assert len(name) == 1 and name.isalnum() or code > 111, key
    return bits << 8 | code

def accelerators(items):
    """accelerator bytes and menuAccelerator chars of keys.tsv (layout: emo.ebeans.data.AcceleratorTable)"""
    keys = {}                                     # accelerator char -> [record of app 0, 1, 2]
    pairs = []
    for n, line in enumerate(open(os.path.join(HERE, 'keys.tsv'), encoding='utf-8'), 1):
        if not line.strip() or line.startswith('#'):
            continue
        f = line.rstrip('\n').split('\t') + ['']
        accel, cmd = key_char(f[0].strip()), int(f[1])
        sel = int(f[2]) & 0xFFFF if f[2].strip() else 0
        found = [i for i in items if not i.get('sep') and not i['special'] and i['apps'] and i['cmd'] == cmd and i['selector'] == sel]
        assert found, 'keys.tsv line %d: no menu item runs command %d with selector %d' % (n, cmd, sel)
        recs = keys.setdefault(accel, [None] * len(APPS))
        for i in found:
            for a in i['apps']:
                assert recs[a] is None, 'keys.tsv line %d: %s twice in application %d' % (n, f[0], a)
                # kind 0 (a command), value 1 the command, value 2 the menu entry, no text
                recs[a] = struct.pack('<BhhB', 0, cmd, i['entry'], 0)
        if (cmd, accel) not in pairs:
            pairs.append((cmd, accel))
    slots = len(keys)
    # byte 0: 2 marks accelerator data, as BarCustomData.load asks of the user's saved keys
    out = bytearray([2, len(APPS)]) + bytearray(2 * slots)
    for s, (accel, recs) in enumerate(sorted(keys.items()), 1):
        at = len(out)
        out[2 * s:2 * s + 2] = struct.pack('<H', at)
        out += struct.pack('<H', accel) + bytes(2 * len(APPS))
        for a, r in enumerate(recs):
            if r is not None:
                out[at + 2 + 2 * a:at + 4 + 2 * a] = struct.pack('<H', len(out))
                out += r
    return bytes(out), ''.join(chr(c) + chr(k) for c, k in pairs)

# ---------------------------------------------------------------- build
def main():
    routes = load_routes()
    items = load_items()
    md = MenuData()

    def hidden(apps):
        return sum(1 << a for a in APPS if a not in apps)

    # entry ids: the row's own, else command + 1 (negative commands 900 - command) where free,
    # else one of 1500..; RecentFilesPanel reads the texts of entries 3, 4 and 6 (commands 2, 3, 5)
    taken = {i['entry'] for i in items if not i.get('sep') and i['entry'] is not None} | set(TEXTS) | set(POPUP_ITEMS)
    pool = iter(range(1500, 4096))
    skipped = []
    for i in items:
        if i.get('sep'):
            continue
        if not i['special']:
            i['apps'] &= routes.get(i['cmd'], set())
        if not i['apps']:
            skipped.append(i)
            continue
        if i['special']:
            continue
        if i['entry'] is None:
            e = i['cmd'] + 1 if i['cmd'] >= 0 else 900 - i['cmd']
            if e in taken:
                e = next(e for e in pool if e not in taken)
            i['entry'] = e
            taken.add(e)
    for i in skipped:
        print('items.tsv line %d: no handler of applications %s takes command %d (%s): left out'
              % (i['line'], ''.join(sorted(str(a) for a in i['apps'])) or '-', i['cmd'], i['label']), file=sys.stderr)

    # the tree of menus and submenus (path "文件/导入" = submenu 导入 of 文件), children in row order
    tree = {}
    order = []
    for i in items:
        if not i.get('sep') and not i['apps']:
            continue
        parts = i['path'].split('/')
        for k in range(1, len(parts) + 1):
            p = '/'.join(parts[:k])
            if p not in tree:
                tree[p] = []
                order.append(p)
                if k > 1:
                    tree['/'.join(parts[:k - 1])].append(('menu', p))
        tree[i['path']].append(('sep', None) if i.get('sep') else ('item', i))

    next_box = [1100]
    def box():
        e = next_box[0]; next_box[0] += 1
        assert e < 1300
        return e

    def build(p):
        """entry of the (sub)menu p and the applications it shows in"""
        kids, apps = [], set()
        for kind, v in tree[p]:
            if kind == 'sep':
                kids.append(-1)
            elif kind == 'menu':
                e, a = build(v)
                if a:
                    kids.append(e); apps |= a
            else:
                if v['special']:
                    if v['cmd'] >= 0:
                        md.add(v['cmd'], v['label'], flags=8, hidden_mask=hidden(v['apps']))
                    kids.append(v['cmd'])
                else:
                    # 0x800000: on a bar (工具 > 自定义...) the text shows as on the standard bar's
                    md.add(v['entry'], v['label'], action=v['cmd'], flags=v['type'] | 0x800000, hidden_mask=hidden(v['apps']), selector=v['selector'], values=v['values'])
                    kids.append(v['entry'])
                apps |= v['apps']
        e = box()
        name = p.split('/')[-1]
        mnemonic = dict(MENUS).get(name) if '/' not in p else None
        md.add(e, '%s(%s)' % (name, mnemonic) if mnemonic else name, flags=8, hidden_mask=hidden(apps),
               children=kids, mnemonic=ord(mnemonic) if mnemonic else 0)
        return e, apps

    names = [m for m, _ in MENUS]
    unknown = [p for p in order if '/' not in p and p not in names]
    assert not unknown, 'menus not in MENUS: %s' % unknown
    bar = [build(m)[0] for m in names if m in tree]

    for eid, text in TEXTS.items():
        md.add(eid, text)
    for eid, (text, cmd, selector) in POPUP_ITEMS.items():
        md.add(eid, text, action=cmd, selector=selector)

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
        md.add(1300 + k, label, action=cid, flags=0x800000, hidden_mask=hidden(routes[cid]))
        tools.append(1300 + k)

    os.makedirs(OUT, exist_ok=True)
    with open(os.path.join(OUT, 'menuData'), 'wb') as f:
        f.write(md.bytes())
    bars = [{'name': 'Menu Bar', 'key': 'MenuBar', 'flags': 0x00120000, 'items': bar},
            {'name': 'Standard', 'key': 'Standard', 'flags': 0x00120000, 'items': tools}]
    with open(os.path.join(OUT, 'barCompose'), 'w', encoding='utf-8', newline='') as f:
        f.write(block_data(bars))

    data, chars = accelerators(items)
    with open(os.path.join(OUT, 'accelerator'), 'wb') as f:
        f.write(data)
    with open(os.path.join(OUT, 'menuAccelerator'), 'w', encoding='utf-8', newline='') as f:
        f.write(chars)

    # the command lists of the customize dialog's pages (NameResolver.getIdList, ResourceLoader.lookup
    # lines "hexid=chars"): 6000 the groups, one a menu of the bar (id 2000 + its place from 0, mask: the
    # applications it is hidden in); 4000 + place its commands (entry id, mask), its submenus'
    # included; 2000 + place its title. menuSource for the 菜单 page, barSource for 工具栏,
    # accelerator0..2 (by view mode) for 键盘. A line ends at CR or LF: entries 10 and 13 stay out.
    def commands(p):
        out = []
        for kind, v in tree[p]:
            if kind == 'menu':
                out += commands(v)
            elif kind == 'item' and not v['special'] and v['entry'] not in (10, 13):
                out.append(v)
        return out
    lines, groups = [], ''
    for m in names:
        cmds = commands(m) if m in tree else []
        apps = set().union(*(v['apps'] for v in cmds)) if cmds else set()
        if not apps:
            continue
        k = len(groups) // 2          # getIdList caches a group's list at its low byte: 0, 1, ...
        groups += chr(0x2000 + k) + chr(hidden(apps))
        lines.append('%x=%s' % (0x2000 + k, m))
        lines.append('%x=%s' % (0x4000 + k, ''.join(chr(v['entry']) + chr(hidden(v['apps'])) for v in cmds)))
    text = '\n'.join(['6000=' + groups] + lines) + '\n'
    for name in ('menuSource', 'barSource', 'accelerator0', 'accelerator1', 'accelerator2'):
        with open(os.path.join(OUT, name), 'w', encoding='utf-8', newline='') as f:
            f.write(text)

    # a readable listing next to the generator
    with open(os.path.join(HERE, 'menus.txt'), 'w', encoding='utf-8') as f:
        for p in order:
            f.write('%s\n' % p)
            for kind, v in tree[p]:
                if kind == 'item':
                    f.write('  entry %4d  action %4d  selector %5d  apps %-4s %s\n' % (
                        v['entry'] if not v['special'] else v['cmd'], v['cmd'], v['selector'],
                        ''.join(str(a) for a in sorted(v['apps'])), v['label']))
    print('entries %d, menus %d, items %d, menuData %d bytes' % (
        len(md.entries), len(bar), sum(1 for i in items if not i.get('sep') and i['apps']), len(md.bytes())))

if __name__ == '__main__':
    main()

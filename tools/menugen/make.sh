#!/bin/sh
# Writes the menu resources src/main/resources/b/a0/menuData, barCompose, accelerator and
# menuAccelerator (keys.tsv) from the command handlers' switch cases: sh tools/menugen/make.sh
# (python3 only).
set -e
cd "$(dirname "$0")"
python3 extract_cases.py > cases.tsv      # switch cases of the handler methods
python3 commands.py                       # -> commands.json / commands.tsv (labels, apps, dialogs)
python3 gen.py                            # -> menuData, barCompose, menus.txt

#!/usr/bin/env python3
"""Builds the bundled rule databases from the plain rules in tools/rules/: an SQLite DB each, packed
into a 7z (LZMA) archive under the asset name the app opens, with its .version file.
Usage: tools/make-rule-dbs.py [ASSETS_DIR]   (default src/main/assets; needs the 7z command)"""
import hashlib, json, os, pathlib, sqlite3, subprocess, sys, tempfile

here = pathlib.Path(__file__).parent
assets = pathlib.Path(sys.argv[1] if len(sys.argv) > 1 else here.parent / 'src/main/assets')

def md5(text):
    return hashlib.md5(text.lower().encode('utf-8')).hexdigest()

def pkg_id(name):  # CacheIdHasher: the first eight bytes of the MD5 of the name, big-endian, signed
    return int.from_bytes(hashlib.md5(name.encode('utf-8')).digest()[:8], 'big', signed=True)

def pkgcache(db, rules):
    db.executescript('''create table pkg(_id integer primary key, pkgid integer);
        create table pathdata(_id integer primary key, dir text);
        create table dirmd5(_id integer primary key, md5 text);
        create table query_abbrev(_id integer primary key, abbrev text);
        create table pathinfo(pathid integer primary key, pathtype integer, path integer, cleantype integer,
            cleanlevel integer, cleanadv integer, cleanpro integer, langnamedesc text, pkgid integer);''')
    for r in rules:
        pkg = db.execute('insert into pkg(pkgid) values (?)', (pkg_id(r['pkg']),)).lastrowid
        ids = [str(db.execute('insert into dirmd5(md5) values (?)', (md5(d),)).lastrowid) for d in r['dirs']]
        path = '+'.join(ids) + ('//' + r['suffix'] if r.get('suffix') else '')
        data = db.execute('insert into pathdata(dir) values (?)', (path,)).lastrowid
        db.execute('insert into pathinfo(pathtype, path, cleantype, cleanlevel, cleanadv, cleanpro, langnamedesc, pkgid)'
                   ' values (1, ?, ?, 1, 1, 0, ?, ?)', (data, r.get('cleantype', 1), r.get('langnamedesc', ''), pkg))

def pkgresidual(db, rules):
    db.executescript('''create table pathquery(pathid integer primary key, dir text, rescode integer, cleantype integer,
            contenttype integer, cleanadv integer, dirs text, pkgs text, repkgs text, langnamealert text, subdirs text,
            cleantime integer, suffixinfo text, unincleantime integer);
        create table langname(_id integer primary key, name text);
        create table pkgresidual(pkgid integer primary key, pkg text);
        create table suffixquery(_id integer primary key, suffix text);''')
    for r in rules:
        name = db.execute('insert into langname(name) values (?)', (r['name'],)).lastrowid
        pkgs = [str(db.execute('insert into pkgresidual(pkg) values (?)', (str(pkg_id(p)),)).lastrowid) for p in r['pkgs']]
        db.execute('insert into pathquery(dir, rescode, cleantype, contenttype, cleanadv, pkgs, langnamealert, cleantime,'
                   ' unincleantime) values (?, ?, ?, ?, 1, ?, ?, 0, 0)',
                   (md5(r['dir']), r['rescode'], r['cleantype'], r['contenttype'], ','.join(pkgs), 'en:%d' % name))

for name, build in (('pkgcache', pkgcache), ('pkgresidual', pkgresidual)):
    spec = json.loads((here / 'rules' / (name + '.json')).read_text(encoding='utf-8'))
    with tempfile.TemporaryDirectory() as tmp:
        path = os.path.join(tmp, name + '_en.db')
        db = sqlite3.connect(path)
        build(db, spec['rules'])
        db.commit()
        db.close()
        archive = assets / (name + '_en.lzma')
        archive.unlink(missing_ok=True)
        subprocess.run(['7z', 'a', '-t7z', '-m0=LZMA', '-bd', '-bso0', str(archive.resolve()), name + '_en.db'], cwd=tmp, check=True)
    (assets / (name + '_en.version')).write_text(str(spec['version']))

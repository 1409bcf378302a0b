# Stand-in for the app's web API (the maker's server can't be had): accounts, history sync,
# profile stats and preview/page/search counters, all over in-memory data; product searches are
# answered from the table products.json beside this file, whose images (PNG files beside it) it serves
# itself at http://127.0.0.1:PORT/img/NAME.
# Run: python3 stubs/server/api_server.py [port]   (default 18765; 0 picks a free port)
# It listens on 127.0.0.1 only and prints one line "api_server ready on http://127.0.0.1:PORT/api/".
# Point the app at that base; login/register return "http://127.0.0.1:PORT/api" as "apiserver".
# Every request is a POST whose form field "syncdata" holds a JSON object; every reply is JSON.
import base64
import itertools
import json
import os
import re
import sys
import threading
from datetime import datetime, timezone
from html.parser import HTMLParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urljoin, urlsplit
from urllib.request import urlopen

CODETYPES = ("sms", "web", "contacts", "location", "products", "text", "email", "event", "others")
SERVICES = ("qr", "qm", "dm", "ean13", "ean8", "upce", "code39", "code128", "upca", "i25")
ROW_KEYS = ("codeid", "codeservice", "codetype", "rawdata", "showdata", "tags", "private",
            "createorscan", "geo", "geoaddr", "created", "star", "comment")
EMAIL = re.compile(r"^[^@\s]+@[^@\s]+\.[^@\s]+$")
MAX_COUNT = "500"

LOCK = threading.Lock()
ACCOUNTS = {}   # identity (lower-case e-mail) -> {"pwd", "name", "rows": {codeid: row}, "version", "dels"}
PREVIEWS = {}   # (codetype, rawdata) -> counters, for codetypes other than web and products
PAGES = {}      # url -> counters and the last parse of the page
SEARCHES = {}   # ("upc"|"keyword", value) -> counters
CODE_IDS = itertools.count(1001)
BASE = ""
HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "products.json"), encoding="utf-8") as f:
    PRODUCTS = json.load(f)   # [{"upc", "title", "desc", "url", "img": PNG file beside it or ""}]
IMAGES = {prod["img"] for prod in PRODUCTS if prod["img"]}
NO_PRODUCT = {"title": "", "desc": "", "url": "", "img": ""}


def err(code, msg):
    return {"code": code, "msg": msg}


def counts(rec):
    return {"view_count": str(rec["view"]), "click_count": str(rec["click"])}


def count(rec, action):
    """Adds one per "view"/"click" in the comma list; "get" only reads. False for other actions."""
    words = str(action).split(",")
    if words == ["get"]:
        return True
    if not all(w in ("view", "click") for w in words):
        return False
    for w in words:
        rec[w] += 1
    return True


def session(uid):
    return {"code": "00", "name": uid, "identity": uid, "apiserver": BASE,
            "setting": {"barcode_max_count": MAX_COUNT}}


def login(p):
    if p.get("acctype") != "q":
        return err("99", "acctype")
    uid = str(p.get("id", "")).strip().lower()
    if not EMAIL.match(uid):
        return err("14", "email")
    acc = ACCOUNTS.get(uid)
    if acc is None:
        return err("40", "id")
    if acc["pwd"] != p.get("pwd"):
        return err("41", "pwd")
    return session(uid)


def register(p):
    if p.get("acctype") != "q":
        return err("99", "acctype")
    uid = str(p.get("id", "")).strip().lower()
    if not EMAIL.match(uid):
        return err("14", "email")
    if not p.get("pwd"):
        return err("10", "pwd")
    if uid in ACCOUNTS:
        return err("11", "email")
    ACCOUNTS[uid] = {"pwd": p["pwd"], "name": str(p.get("name", "")), "rows": {}, "version": 0, "dels": []}
    return session(uid)


def totals(acc, sc=""):
    rows = acc["rows"].values()
    return {"total_count": len(rows),
            "scan_count": sum(r["createorscan"] == "s" for r in rows),
            "create_count": sum(r["createorscan"] == "c" for r in rows),
            "last_version": acc["version"], "scan_create": sc}


def item(r, mark):
    return {"codeid": r["codeid"], "codeservice": r["codeservice"], "codetype": r["codetype"],
            "rawdata": base64.b64encode(r["rawdata"].encode("utf-8")).decode("ascii"),
            "showdata": r["showdata"], "tags": [t for t in r["tags"].split(",") if t],
            "private": "True" if r["private"] == "1" else "False",
            "createorscan": r["createorscan"], "geo": r["geo"], "geoaddr": r["geoaddr"],
            "created": r["created"], "star": r["star"], "comment": r["comment"],
            "syncmark": mark, "syncversion": str(r["syncversion"])}


def from_row(a):
    """One 13-element ROW of a modify request; raises ValueError when it can't be stored."""
    if not isinstance(a, list) or len(a) != 13:
        raise ValueError("row")
    r = dict(zip(ROW_KEYS, ("" if x is None else str(x) for x in a)))
    if r["createorscan"] not in ("s", "c"):
        raise ValueError("createorscan")
    r["rawdata"] = base64.b64decode(r["rawdata"], validate=True).decode("utf-8")
    if r["codetype"] not in CODETYPES:
        r["codetype"] = "others"
    if not r["created"]:
        r["created"] = datetime.now(timezone.utc).strftime("%Y-%m-%d %H:%M:%S.%f")
    return r


def modify(p, acc):
    adds = [from_row(a) for a in p.get("add", [])]
    edits = [from_row(a) for a in p.get("edit", [])]
    dels = [str(c) for c in p.get("del", [])]
    rows, ver = acc["rows"], acc["version"] + 1
    keys, edited, deleted = [], 0, 0
    for r in adds:
        r.update(codeid=str(next(CODE_IDS)), addversion=ver, syncversion=ver)
        rows[r["codeid"]] = r
        keys.append(r["codeid"])
    for r in edits:
        old = rows.get(r["codeid"])
        if old is not None:
            r.update(addversion=old["addversion"], syncversion=ver)
            rows[r["codeid"]] = r
            edited += 1
    for c in dels:
        if rows.pop(c, None) is not None:
            acc["dels"].append((c, ver))
            deleted += 1
    if keys or edited or deleted:
        acc["version"] = ver
    t = totals(acc)
    return {"code": "00", "create_count": t["create_count"], "scan_count": t["scan_count"],
            "last_version": acc["version"], "add": "add %d" % len(keys), "edit": "edit %d" % edited,
            "del": "del %d" % deleted, "addkeys": keys}


def update(p, acc):
    rows = acc["rows"].values()
    if "version" in p:
        v = int(p["version"])
        return {"version": dict(totals(acc),
                                add=[item(r, "a") for r in rows if r["addversion"] > v],
                                edit=[item(r, "e") for r in rows if r["addversion"] <= v < r["syncversion"]],
                                **{"del": [c for c, ver in acc["dels"] if ver > v]})}
    created, limit, sc = str(p.get("created", "")), int(p.get("limit", 50)), str(p.get("sc", "s"))
    older = [r for r in rows if r["createorscan"] == sc and (not created or r["created"] < created)]
    older.sort(key=lambda r: r["created"], reverse=True)
    return {"update": dict(totals(acc, sc), get=[item(r, "a") for r in older[:limit]])}


def profile(p, acc):
    scans = [r for r in acc["rows"].values() if r["createorscan"] == "s"]
    return {"code": "00", "setting": {"barcode_max_count": MAX_COUNT},
            "scan": {"total": len(scans),
                     "services": {k: sum(r["codeservice"] == k for r in scans) for k in SERVICES},
                     "types": {k: sum(r["codetype"] == k for r in scans) for k in CODETYPES}}}


def counters(ct, raw):
    """One set of counters per content: a web page's are its page's, a product's its UPC search's."""
    if ct == "web":
        return PAGES.setdefault(raw, {"view": 0, "click": 0, "title": "", "desc": "", "imgs": []})
    if ct == "products":
        return SEARCHES.setdefault(("upc", raw), {"view": 0, "click": 0})
    return PREVIEWS.setdefault((ct, raw), {"view": 0, "click": 0})


def preview(p):
    ct, raw = p.get("codetype"), p.get("rawdata")
    if ct not in CODETYPES or not raw:
        return err("99", "codetype")
    rec = counters(ct, str(raw))
    if not count(rec, p.get("action", "")):
        return err("99", "action")
    return {"code": "00", "count": counts(rec)}


def product(kind, value):
    """The table's product with this UPC, or the first whose title holds the keyword; empty fields when none."""
    for prod in PRODUCTS:
        if value == prod["upc"] if kind == "upc" else value.lower() in prod["title"].lower():
            return prod
    return NO_PRODUCT


def search(p):
    key = ("upc", p["upc"]) if p.get("upc") else ("keyword", p.get("keyword"))
    if not key[1]:
        return err("99", "upc")
    rec = counters("products", str(key[1])) if key[0] == "upc" else SEARCHES.setdefault(key, {"view": 0, "click": 0})
    if not count(rec, p.get("action", "")):
        return err("99", "action")
    prod = product(key[0], str(key[1]))
    imgs = ["%s/img/%s" % (BASE[:-len("/api")], prod["img"])] if prod["img"] else []
    return {"code": "00", "count": counts(rec), "title": prod["title"], "desc": prod["desc"], "imgs": imgs,
            "url": prod["url"]}


class PageParser(HTMLParser):
    def __init__(self):
        super().__init__()
        self.title, self.in_title, self.meta, self.imgs = "", False, {}, []

    def handle_starttag(self, tag, attrs):
        a = dict(attrs)
        if tag == "title":
            self.in_title = True
        elif tag == "meta" and a.get("content"):
            self.meta.setdefault((a.get("name") or a.get("property") or "").lower(), a["content"].strip())
        elif tag == "img" and a.get("src"):
            self.imgs.append(a["src"])

    def handle_endtag(self, tag):
        if tag == "title":
            self.in_title = False

    def handle_data(self, data):
        if self.in_title:
            self.title += data


def parse_page(url):
    """(title, description, image URLs) of an http(s) page; empty when it can't be fetched."""
    if urlsplit(url).scheme not in ("http", "https"):
        return "", "", []
    try:
        with urlopen(url, timeout=10) as r:
            html = r.read(1 << 20).decode(r.headers.get_content_charset() or "utf-8", "replace")
    except Exception:
        return "", "", []
    pp = PageParser()
    pp.feed(html)
    imgs = []
    for src in ([pp.meta["og:image"]] if "og:image" in pp.meta else []) + pp.imgs:
        u = urljoin(url, src)
        if urlsplit(u).scheme in ("http", "https") and u not in imgs:
            imgs.append(u)
    title = " ".join(pp.title.split()) or pp.meta.get("og:title", "")
    return title, pp.meta.get("description") or pp.meta.get("og:description", ""), imgs


def pageparse(p):
    for key, action in (("url", "view"), ("click", "click"), ("get", "get")):
        if p.get(key):
            break
    else:
        return err("99", "url")
    url = str(p[key])
    page = parse_page(url) if key != "click" else None   # fetched outside the lock
    with LOCK:
        rec = counters("web", url)
        if page is not None:
            rec.update(title=page[0], desc=page[1], imgs=page[2])
        count(rec, action)
        return {"code": "00", "count": counts(rec), "title": rec["title"], "desc": rec["desc"],
                "imgs": list(rec["imgs"])}


PLAIN = {"login": login, "register": register, "preview": preview, "search": search}
BY_IDENTITY = {"update": update, "modify": modify, "profile": profile}


def answer(name, p):
    if name == "pageparse":
        return pageparse(p)
    with LOCK:
        if name in PLAIN:
            return PLAIN[name](p)
        acc = ACCOUNTS.get(p.get("identity"))
        return BY_IDENTITY[name](p, acc) if acc is not None else err("40", "identity")


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        path = urlsplit(self.path).path
        name = path[len("/api/"):] if path.startswith("/api/") else ""
        if name not in PLAIN and name not in BY_IDENTITY and name != "pageparse":
            self.send_error(404)
            return
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        try:
            p = json.loads(parse_qs(body).get("syncdata", ["{}"])[0])
            reply = answer(name, p) if isinstance(p, dict) else err("99", "syncdata")
        except (ValueError, TypeError, AttributeError):
            reply = err("99", "syncdata")
        self.send("application/json; charset=utf-8", json.dumps(reply).encode("ascii"))

    def do_GET(self):
        path = urlsplit(self.path).path
        name = path[len("/img/"):] if path.startswith("/img/") else ""
        if name not in IMAGES:
            self.send_error(404)
            return
        with open(os.path.join(HERE, name), "rb") as f:
            self.send("image/png", f.read())

    def send(self, ctype, data):
        self.send_response(200)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        pass


def main():
    global BASE
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 18765), Handler)
    BASE = "http://127.0.0.1:%d/api" % server.server_address[1]
    print("api_server ready on %s/" % BASE, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()

#!/usr/bin/env python3
"""Stand-in for the app's content server at http://api.example/JEW_MAP/, which can't be had here.

    python3 server.py DATA.json [PORT]

Answers pois.php, routes.php and history.php (?lang=en or ru; English when missing or unknown) and
contacts.php from the data file, serves JEW_MAP/img/NAME from the img/ folder beside the data file,
and prints the port it listens on (a free one when none is given).
A text in the data file is either plain or {"en": ..., "ru": ...}. The app reaches this server
through the JVM's http.proxyHost / http.proxyPort, so the request line holds the absolute URL.
"""
import json
import mimetypes
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit


def localize(value, lang):
    if isinstance(value, dict):
        if value and set(value) <= {'en', 'ru'}:
            return value.get(lang, value.get('en'))
        return {k: localize(v, lang) for k, v in value.items()}
    if isinstance(value, list):
        return [localize(v, lang) for v in value]
    return value


def pois_with_categories(data):
    titles = {c['id']: c['title'] for c in data['categories']}
    return [dict(p, categories=', '.join(titles[i] for i in p['categories_id'])) for p in data['pois']]


def answer(page, data):
    if page == 'pois.php':
        categories = [dict(c, items_count=sum(c['id'] in p['categories_id'] for p in data['pois']))
                      for c in data['categories']]
        return {'POIs': pois_with_categories(data), 'POIs_Categories': categories}
    if page == 'routes.php':
        by_id = {p['id']: p for p in pois_with_categories(data)}
        routes = []
        for route in data['routes']:
            route = dict(route, POIs=[by_id[i] for i in route['pois']])
            del route['pois']
            routes.append(route)
        return {'Routes': routes}
    if page == 'history.php':
        return {'sections': data['history']}
    if page == 'contacts.php':
        return {'Contacts': data['contacts']}
    return None


def image(folder, name):
    path = os.path.join(folder, name)
    if not os.path.isfile(path):
        return None
    with open(path, 'rb') as f:
        return f.read(), mimetypes.guess_type(name)[0] or 'application/octet-stream'


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        lang = parse_qs(url.query).get('lang', ['en'])[0]
        if lang not in ('en', 'ru'):
            lang = 'en'
        folder, _, page = url.path.rpartition('/')
        if folder.endswith('/JEW_MAP/img'):
            reply = image(self.server.images, page)
        else:
            body = answer(page, localize(self.server.data, lang)) if folder.endswith('/JEW_MAP') else None
            reply = None if body is None else (json.dumps(body, ensure_ascii=False).encode('utf-8'),
                                               'application/json; charset=utf-8')
        if reply is None:
            self.send_error(404)
            return
        raw, content_type = reply
        self.send_response(200)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def log_message(self, format, *args):
        sys.stderr.write('api: ' + format % args + '\n')


def main():
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[2]) if len(sys.argv) > 2 else 0), Handler)
    with open(sys.argv[1], encoding='utf-8') as f:
        server.data = json.load(f)
    server.images = os.path.join(os.path.dirname(os.path.abspath(sys.argv[1])), 'img')
    print(server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()

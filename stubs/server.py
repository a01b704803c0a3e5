#!/usr/bin/env python3
"""Stand-in for the trading server, which can't be had here: serves on 127.0.0.1 from a JSON file read at each request
/positions?game=G&state=open (not yet ended) or &state=expired&page=P (ended, latest first) and /rates?options=ID,ID."""
import json, os, sys, time
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

PAGE_SIZE = 2
DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), 'positions.json')


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        with open(DATA) as f:
            data = json.load(f)
        rates = data['rates']
        if url.path == '/rates':
            answer = [{'optionId': i, 'rate': rates[i]} for i in query.get('options', '').split(',') if i in rates]
        elif url.path == '/positions' and 'game' in query:
            expired = query.get('state') == 'expired'
            answer = sorted((dict(p, rate=rates.get(p['optionId'], p['entryRate'])) for p in data['positions']
                             if str(p['game']) == query['game'] and (p['endDateMillis'] <= time.time() * 1000) == expired),
                            key=lambda p: -p['endDateMillis'])
            if expired:
                start = (int(query.get('page', '1')) - 1) * PAGE_SIZE
                answer = answer[start:start + PAGE_SIZE]
        else:
            return self.send_error(404)
        body = json.dumps(answer).encode()
        self.send_response(200)
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    HTTPServer(('127.0.0.1', port), Handler).serve_forever()

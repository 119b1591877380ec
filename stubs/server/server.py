#!/usr/bin/env python3
"""Local stand-in for the servers the app calls (stats, config, ad config, update, YoAds ad and log).

Start: python3 stubs/server/server.py --port 8765, then run the app with the system property
vcleaner.server=http://localhost:8765 so that its HTTP layers send every request here, path kept.

Every request is stored, one JSON line each, in received/<path with / as _>.jsonl. Answers are read
from data/<file>.json at each request (see ROUTES), so a run can change them while the server runs.
getUser answers isNewUser "T" for an androidId that received/ holds no earlier getUser request of,
"F" otherwise; noticeContent answers the entry of noticeContent.json for the request's language (EN
when it has none). The stats upload must be signed as org.didd.common.sign.SignUtil signs (hex
SHA-256 of reqBody followed by SECRET); its points are stored in received/points.jsonl when the
answer's code is "0".
"""
import argparse
import hashlib
import json
import os
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

SECRET = "vcleaner-points-v1"
STATS_PATH = "checkpoint/api/log/rePortSingleTemplateList"
USER_PATH = "client/api/user/getUser"
CONTENT_PATH = "client/api/noticeContent/getNoticeContentDatas"

# path (without leading /) -> data file whose content is the answer
ROUTES = {
    STATS_PATH: "points.json",
    USER_PATH: "newUser.json",
    "client/api/noticeFrequency/getNoticeFrequencyDatas": "noticeFrequency.json",
    "client/api/threshold/getThresholdDatas": "threshold.json",
    CONTENT_PATH: "noticeContent.json",
    "api/game/ad/adListNoPageNew": "adConfig.json",
    "adsConfig": "adConfig.json",
    "api/upGrade/upGradeManage/checkUpGrade": "update.json",
    "sdk/campaign/getCampaign": "campaign.json",
    "sdk/hot-update/pull": "hotUpdate.json",
    "log/request": "record.json",
    "log/show": "record.json",
    "log/click": "record.json",
    "sdk/campaign/analysisShowTimes": "record.json",
    "hp/sendSdkInitLog": "record.json",
}

HERE = os.path.dirname(os.path.abspath(__file__))
lock = threading.Lock()


def sign(content):
    return hashlib.sha256((content + SECRET).encode("utf-8")).hexdigest()


def req_body(body):
    """The request's reqBody object, {} when it has none."""
    part = body.get("reqBody") if isinstance(body, dict) else None
    return part if isinstance(part, dict) else {}


class Handler(BaseHTTPRequestHandler):
    data_dir = os.path.join(HERE, "data")
    received_dir = os.path.join(HERE, "received")

    def do_GET(self):
        self.handle_request(b"")

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        self.handle_request(self.rfile.read(length))

    def handle_request(self, raw):
        path = self.path.split("?", 1)[0].strip("/")
        text = raw.decode("utf-8", "replace")
        try:
            body = json.loads(text) if text else None
        except ValueError:
            body = text
        name = path.replace("/", "_") or "root"
        self.store(name, {"path": self.path, "method": self.command, "body": body})
        if path not in ROUTES:
            return self.answer(404, {"code": 404, "msg": "unknown path " + path})
        answer = self.load(ROUTES[path])
        if path == STATS_PATH:
            answer = self.take_points(body, answer)
        elif path == USER_PATH:
            android_id = req_body(body).get("androidId")
            asked = [r for r in self.stored(name) if req_body(r["body"]).get("androidId") == android_id]
            answer["data"] = {"isNewUser": "T" if len(asked) == 1 else "F"}
        elif path == CONTENT_PATH:
            answer = answer.get(req_body(body).get("language")) or answer["EN"]
        self.answer(200, answer)

    def take_points(self, body, answer):
        head = body.get("reqHead") if isinstance(body, dict) else None
        points = body.get("reqBody") if isinstance(body, dict) else None
        if not isinstance(head, dict) or not isinstance(points, str) or head.get("sign") != sign(points):
            return {"code": "1", "msg": "bad sign"}
        if str(answer.get("code")) == "0":
            for point in json.loads(points):
                self.store("points", point)
        return answer

    def load(self, name):
        with open(os.path.join(self.data_dir, name), encoding="utf-8") as f:
            return json.load(f)

    def stored(self, name):
        with lock, open(os.path.join(self.received_dir, name + ".jsonl"), encoding="utf-8") as f:
            return [json.loads(line) for line in f]

    def store(self, name, record):
        if isinstance(record, dict) and name != "points":
            record = dict(record, time=int(time.time() * 1000))
        with lock:
            os.makedirs(self.received_dir, exist_ok=True)
            with open(os.path.join(self.received_dir, name + ".jsonl"), "a", encoding="utf-8") as f:
                f.write(json.dumps(record, ensure_ascii=False) + "\n")

    def answer(self, status, payload):
        data = json.dumps(payload, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--host", default="localhost")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--data", default=Handler.data_dir, help="folder of the answer files")
    parser.add_argument("--received", default=Handler.received_dir, help="folder where requests are stored")
    args = parser.parse_args()
    Handler.data_dir, Handler.received_dir = args.data, args.received
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("serving on http://%s:%d (data %s, received %s)" % (args.host, args.port, args.data, args.received), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()

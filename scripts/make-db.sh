#!/bin/sh
# Builds the route assets from the text data in src/main/assets-src/ (stops.tsv, routes.tsv):
#   src/main/assets/bus_routes.db             the database Room copies on first run (createFromAsset)
#   src/main/assets/sg_nextbus_routes_v2.sql  the bus_routes script the 1->2 migration runs line by line
# The same two .tsv files feed the DataMall stand-in (stubs/server), so the app and the server agree.
# Run from anywhere: sh scripts/make-db.sh
set -e
cd "$(dirname "$0")/.."
python3 - <<'PY'
import os, sqlite3

SRC = "src/main/assets-src"
OUT = "src/main/assets"

# Table definitions as BusRoomDatabase_Impl creates them; Room checks them column by column.
TABLES = [
    "CREATE TABLE IF NOT EXISTS `bus_stop_details` (`code` TEXT NOT NULL, `name` TEXT NOT NULL, `road` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, PRIMARY KEY(`code`))",
    "CREATE TABLE IF NOT EXISTS `favorite_buses` (`busStopCode` TEXT NOT NULL, `busNumber` TEXT NOT NULL, PRIMARY KEY(`busStopCode`, `busNumber`))",
    "CREATE TABLE IF NOT EXISTS `bus_routes` (`serviceNo` TEXT NOT NULL, `direction` INTEGER NOT NULL, `stopSequence` INTEGER NOT NULL, `busStopCode` TEXT NOT NULL, `distance` REAL, PRIMARY KEY(`serviceNo`, `stopSequence`, `direction`))",
    "CREATE TABLE IF NOT EXISTS `reminders` (`busNumber` TEXT NOT NULL, `busStopCode` TEXT NOT NULL, `busStopName` TEXT NOT NULL, `fromMinOfDay` INTEGER NOT NULL, `toMinOfDay` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
]
ROUTES_TABLE = TABLES[2]

def read_tsv(name):
    with open(os.path.join(SRC, name), encoding="utf-8") as f:
        lines = f.read().splitlines()
    header = lines[0].split("\t")
    return [dict(zip(header, line.split("\t"))) for line in lines[1:] if line]

def q(s):
    return "'" + s.replace("'", "''") + "'"

stops = read_tsv("stops.tsv")
routes = read_tsv("routes.tsv")
codes = {s["BusStopCode"] for s in stops}
for r in routes:
    if r["BusStopCode"] not in codes:
        raise SystemExit("routes.tsv: stop %s is not in stops.tsv" % r["BusStopCode"])

route_inserts = [
    "INSERT INTO `bus_routes` (`serviceNo`,`direction`,`stopSequence`,`busStopCode`,`distance`) VALUES (%s,%d,%d,%s,%s)"
    % (q(r["ServiceNo"]), int(r["Direction"]), int(r["StopSequence"]), q(r["BusStopCode"]), float(r["Distance"]))
    for r in routes
]
stop_inserts = [
    "INSERT INTO `bus_stop_details` (`code`,`name`,`road`,`latitude`,`longitude`) VALUES (%s,%s,%s,%s,%s)"
    % (q(s["BusStopCode"]), q(s["Description"]), q(s["RoadName"]), float(s["Latitude"]), float(s["Longitude"]))
    for s in stops
]

# One statement a line, no blank or comment lines: the migration hands each line to execSQL.
with open(os.path.join(OUT, "sg_nextbus_routes_v2.sql"), "w", encoding="utf-8", newline="\n") as f:
    f.write("\n".join([ROUTES_TABLE] + route_inserts) + "\n")

db_path = os.path.join(OUT, "bus_routes.db")
if os.path.exists(db_path):
    os.remove(db_path)
db = sqlite3.connect(db_path)
for sql in TABLES + stop_inserts + route_inserts:
    db.execute(sql)
# No room_master_table: Room validates the tables and writes its own identity hash.
db.execute("PRAGMA user_version = 2")
db.commit()
db.execute("VACUUM")
db.close()
print("wrote %s (%d stops, %d route rows) and %s" % (db_path, len(stops), len(routes), os.path.join(OUT, "sg_nextbus_routes_v2.sql")))
PY

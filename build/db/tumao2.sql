-- mountain_point of tumao2.db: start points (is_top 0) and summits (is_top 1), read by MountainPointDao.
-- precision is a radius in metres.
CREATE TABLE mountain_point (id INTEGER PRIMARY KEY, mountain_id INTEGER, mountain_title TEXT, mountain_full_title TEXT,
  title TEXT, subtitle TEXT, city_code TEXT, city_title TEXT, latitude REAL, longitude REAL, precision INTEGER,
  altitude INTEGER, is_top INTEGER, min_duration INTEGER, start_altitude INTEGER);
INSERT INTO mountain_point VALUES
  (1, 1, '香山', '北京香山', '香山东门', '东门登山口', '010', '北京市', 39.99250, 116.19180, 100, 120, 0, 0, 120),
  (2, 1, '香山', '北京香山', '香山北门', '北门登山口', '010', '北京市', 39.99900, 116.18900, 100, 150, 0, 0, 150),
  (3, 1, '香山', '北京香山', '香炉峰', '鬼见愁', '010', '北京市', 39.99560, 116.17900, 80, 557, 1, 1800, 120),
  (4, 2, '泰山', '山东泰山', '红门', '红门登山口', '0538', '泰安市', 36.21370, 117.12140, 100, 190, 0, 0, 190),
  (5, 2, '泰山', '山东泰山', '玉皇顶', '泰山极顶', '0538', '泰安市', 36.25630, 117.10070, 100, 1545, 1, 7200, 190);

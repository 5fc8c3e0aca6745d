-- config_text of tumao3.db: sayings shown on a summit certificate (is_top 1) or elsewhere (is_top 0), read by RandomTextDao.
CREATE TABLE config_text (id INTEGER PRIMARY KEY, text TEXT, famous_men TEXT, is_top TEXT);
INSERT INTO config_text (text, famous_men, is_top) VALUES
  ('会当凌绝顶，一览众山小。', '杜甫', '1'),
  ('不畏浮云遮望眼，自缘身在最高层。', '王安石', '1'),
  ('欲穷千里目，更上一层楼。', '王之涣', '1'),
  ('千里之行，始于足下。', '老子', '0');

-- config_city of tumao1.db: provinces and their cities, read by CityDao.
CREATE TABLE config_city (id INTEGER PRIMARY KEY, province TEXT, province_pinyin TEXT, city TEXT, city_pinyin TEXT);
INSERT INTO config_city (province, province_pinyin, city, city_pinyin) VALUES
  ('北京市', 'beijingshi', '北京市', 'beijingshi'),
  ('山东省', 'shandongsheng', '济南市', 'jinanshi'),
  ('山东省', 'shandongsheng', '泰安市', 'taianshi'),
  ('山东省', 'shandongsheng', '青岛市', 'qingdaoshi'),
  ('浙江省', 'zhejiangsheng', '杭州市', 'hangzhoushi'),
  ('浙江省', 'zhejiangsheng', '宁波市', 'ningboshi');

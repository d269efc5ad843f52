DATASTORE_TYPE=ITEM
CATEGORY=WORD
MODULE_NAME=Bible words, sample dictionary
LANGUAGE=en
LICENSE_TEXT=Sample text written for this program; free to copy. It is no edition of the Bible.
--
DATASTORE_TYPE=ENTRY
KEY	WORD	TEXT	ETYMOLOGY_FROM	ETYMOLOGY_TO
DAY	day	The time of light between one night and the next; in Genesis 1 each day ends with evening and morning.	Old English dæg	day
GOD	God	The one creator of all things, who speaks and it is done (<a href="#b1.1.1">Genesis 1:1</a>).	Old English god	God
LIGHT	light	What makes things visible; the first thing God made (<a href="#b1.1.3">Genesis 1:3</a>). Jesus is the light of people (<a href="#b43.1.4">John 1:4</a>).	Old English leoht	light
LOVE	love	Deep care for another person. God loved the world (<a href="#b43.3.16">John 3:16</a>); Jonathan loved David (<a href="#b9.18.1">1 Samuel 18:1</a>).	Old English lufu	love
SHEPHERD	shepherd	One who keeps sheep; a picture of the LORD caring for his people (<a href="#b19.23.1">Psalm 23:1</a>).	Old English sceaphierde	shepherd

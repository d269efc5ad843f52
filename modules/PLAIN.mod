DATASTORE_TYPE=ITEM
CATEGORY=BIBLE
MODULE_NAME=Plain English sample Bible
LANGUAGE=en
VERSION=1.0
LICENSE_TEXT=Sample text written for this program; free to copy. It is no edition of the Bible.
--
DATASTORE_TYPE=VERSE
BOOK:I	CHAPTER:I	VERSE:I	TEXT
1	1	1	When everything began, God brought the sky and the earth into being.
1	1	2	The earth was bare and formless, darkness lay over the deep, and God's Spirit hovered above the water.
1	1	3	God said, Light, appear! And there was light.
1	1	4	God looked at the light and found it good, and he divided the light from the darkness.
1	1	5	God named the light day and the darkness night. There was evening and there was morning, day one.
19	23	1	The LORD takes care of me like a shepherd; I have everything I need.
19	23	2	He gives me rest in meadows of fresh grass and leads me to calm streams.
19	23	3	He gives me new strength and shows me the right way, because he is true to his name.
19	23	4	Though I go through the darkest valley I am not afraid, because you are beside me; your shepherd's rod and staff keep me safe.
19	23	5	You prepare a meal for me where my enemies can see it; you welcome me with oil on my head and fill my cup to the brim.
19	23	6	Your goodness and love will be with me every day I live, and I will stay in the LORD's house all my life.
40	1	1	This is the list of the ancestors of Jesus the Messiah, who came from the family of David, who came from the family of Abraham.
40	1	2	Abraham had a son Isaac, Isaac had a son Jacob, and Jacob had Judah and his brothers.
40	1	3	Judah had Perez and Zerah, whose mother was Tamar. Perez had Hezron, and Hezron had Ram.
40	1	4	Ram had Amminadab, Amminadab had Nahshon, and Nahshon had Salmon.
40	1	5	Salmon had Boaz, whose mother was Rahab. Boaz had Obed, whose mother was Ruth. Obed had Jesse,
40	1	6	and Jesse had King David. David had Solomon, whose mother had been Uriah's wife.
40	1	7	Solomon had Rehoboam, Rehoboam had Abijah, and Abijah had Asa.
40	1	8	Asa had Jehoshaphat, Jehoshaphat had Joram, and Joram had Uzziah.
40	1	9	Uzziah had Jotham, Jotham had Ahaz, and Ahaz had Hezekiah.
40	1	10	Hezekiah had Manasseh, Manasseh had Amon, and Amon had Josiah.
40	1	11	Josiah had Jeconiah and his brothers at the time the nation was taken away to Babylon.
40	1	12	After the people were taken to Babylon, Jeconiah had Shealtiel, and Shealtiel had Zerubbabel.
40	1	13	Zerubbabel had Abiud, Abiud had Eliakim, and Eliakim had Azor.
40	1	14	Azor had Zadok, Zadok had Achim, and Achim had Eliud.
40	1	15	Eliud had Eleazar, Eleazar had Matthan, and Matthan had Jacob.
40	1	16	Jacob had Joseph, the husband of Mary, and Mary was the mother of Jesus, who is called the Messiah.
40	1	17	So there were fourteen generations from Abraham to David, fourteen from David to the exile in Babylon, and fourteen from the exile to the Messiah.
40	1	18	Here is how Jesus the Messiah was born. Mary his mother was engaged to Joseph, and before they lived together it became clear that she was expecting a child by the Holy Spirit.
40	1	19	Joseph, her future husband, was a good man and did not want to disgrace her, so he decided to break the engagement without any fuss.
40	1	20	As he was thinking about this, an angel from the Lord appeared to him in a dream and said, Joseph, descendant of David, do not be afraid to marry Mary. Her child comes from the Holy Spirit.
40	1	21	She will have a son, and you are to name him Jesus, because he will rescue his people from their sins.
40	1	22	This happened to fulfil what the Lord had announced through the prophet:
40	1	23	A young woman who has never been with a man will carry a child and have a son, and he will be called Emmanuel, which means God is with us.
40	1	24	When Joseph woke up, he did as the angel of the Lord had commanded and married Mary.
40	1	25	But he had no marital relations with her until she had given birth to her son, and he gave him the name Jesus.
43	3	1	One of the Pharisees, a man named Nicodemus, was a member of the Jewish council.
43	3	2	He came to Jesus one night and said, Rabbi, we are sure God has sent you to teach us; nobody could work these miracles unless God were helping him.
43	3	3	Jesus replied, I tell you for certain, nobody can see God's kingdom without being born again from above.
43	3	4	Nicodemus asked, How can a grown man be born again? He cannot enter his mother's body a second time!
43	3	5	Jesus answered, I tell you for certain, nobody can enter God's kingdom without being born of water and of the Spirit.
43	3	6	Human parents give birth to human children, but the Spirit gives birth to spiritual life.
43	3	7	So do not be surprised when I say that you must be born again from above.
43	3	8	The wind blows wherever it likes; you hear it, but you cannot tell where it comes from or where it is going. That is how it is with everyone born of the Spirit.
43	3	9	Nicodemus said, How can this be?
43	3	10	Jesus replied, You are a respected teacher of Israel, and you do not understand this?
43	3	11	I tell you for certain, we talk about what we know and tell what we have seen, yet none of you accepts what we say.
43	3	12	If you do not believe when I speak about things on earth, how could you believe if I spoke about things in heaven?
43	3	13	Nobody has gone up to heaven except the Son of Man, who came down from there.
43	3	14	And as Moses raised up the bronze snake in the wilderness, the Son of Man must be raised up,
43	3	15	so that everyone who trusts in him will have life that never ends.
43	3	16	God loved the people of this world so much that he gave his only Son, so that everyone who has faith in him will not be lost but will have life that never ends.
43	3	17	God did not send his Son into the world to condemn its people, but to save them through him.

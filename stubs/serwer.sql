-- Zastepczy serwer logowania (stand-in): baza H2 ukladana przy kazdym starcie serwera.
-- Konta: serwis/serwis z uprawnieniami serwisowymi (10), uzytkownik/haslo bez nich (0).
CREATE TABLE konta(sterownik VARCHAR(40), uzytkownik VARCHAR(40), haslo VARCHAR(40), uprawnienia INT);
INSERT INTO konta VALUES ('mr65','serwis','serwis',10), ('mr65','uzytkownik','haslo',0);

-- wartosci rejestrow sterownika mr65_klim5 (temperatury w dziesiatych czesciach stopnia)
CREATE TABLE wartosci_mr65_klim5(rejestr INT PRIMARY KEY, wartosc INT);
INSERT INTO wartosci_mr65_klim5 VALUES
 (4001,30), (4002,12), (4006,2), (4011,0),
 (4071,0), (4072,7), (4073,6), (4074,9), (4075,15), (4076,22), (4077,0), (4078,30), (4079,0), (4080,0),
 (4081,-52), (4082,215), (4083,180), (4087,21), (4088,30), (4089,15),
 (4097,120), (4098,60), (4099,150), (4100,120), (4101,90), (4103,10), (4107,20), (4108,-10), (4109,5),
 (4110,20), (4116,3), (4117,100), (4119,30), (4134,40), (4138,60), (4140,100), (4142,1000), (4144,1500),
 (4147,650), (4151,1), (4152,2), (4153,25), (4154,30), (4155,100), (4156,30), (4157,1), (4160,5),
 (4162,0), (4165,0), (4166,0), (4167,1), (4168,1), (4169,60), (4170,0), (4172,1), (4173,1), (4174,0),
 (4175,1), (4176,0), (4177,0), (4178,0), (4179,120), (4180,190);

-- rejestry sterownika i ich archiwizacja
CREATE TABLE rejestry_mr65_klim5(nazwa VARCHAR(40), archiwizacja INT);
INSERT INTO rejestry_mr65_klim5 VALUES ('TZEW',1), ('TKAN',1), ('TWEW',1), ('CO2',0);

-- archiwum: co 30 minut przez trzy ostatnie dni, do konca dnia dzisiejszego
CREATE TABLE archiwum_mr65_klim5(czas TIMESTAMP, tzew INT, tkan INT, twew INT);
INSERT INTO archiwum_mr65_klim5
 SELECT DATEADD(MINUTE, 30*X-2880, CAST(CURRENT_DATE AS TIMESTAMP)), -80+X, 170+MOD(X,20), 200+MOD(X,9)
 FROM SYSTEM_RANGE(0,143);

CREATE TABLE awarie_mr65_klim5(czas TIMESTAMP, kod INT);
INSERT INTO awarie_mr65_klim5 VALUES
 (DATEADD(HOUR,-30,CURRENT_TIMESTAMP),203), (DATEADD(HOUR,-5,CURRENT_TIMESTAMP),1005), (DATEADD(HOUR,-1,CURRENT_TIMESTAMP),3);

CREATE TABLE zmiany_mr65_klim5(czas TIMESTAMP, uzytkownik VARCHAR(40), rejestr INT, wartosc INT);

-- The bundled exercise database (assets/databases/en_2.sql), built by scripts/aapt.sh with
-- `sqlite3 src/main/assets/databases/en_2.sql < src/main/db/exercises.sql`.
-- Table `exercise`: exercise_id is 1-based and equals its position in stored order (table rows
-- refer to exercises by it); picture1..picture4 are the four frames under
-- assets/exercises/<R.integer.image_path>/; complete is the unit of the count; Calories is the
-- factor RestFragment multiplies with body weight (lbs) and count, divided by 10000.
-- Tables 0-7 (pro) and their free pairs 8-15 (Free<name>): one row per session, session_id
-- 1-based, six exercise ids each; a free table has as many rows as its pro table.

PRAGMA user_version = 2;

CREATE TABLE exercise (
    exercise_id INTEGER PRIMARY KEY,
    name TEXT,
    description TEXT,
    picture1 TEXT,
    picture2 TEXT,
    picture3 TEXT,
    picture4 TEXT,
    complete TEXT,
    Calories REAL
);

INSERT INTO exercise VALUES (1, 'Jumping Jacks', 'Jump your feet apart while raising your arms overhead, then jump back to the start.', 'jumping_jacks_1.png', 'jumping_jacks_2.png', 'jumping_jacks_3.png', 'jumping_jacks_4.png', 'reps', 30);
INSERT INTO exercise VALUES (2, 'Squats', 'Stand with feet shoulder-width apart, lower your hips as if sitting back, then stand up.', 'squats_1.png', 'squats_2.png', 'squats_3.png', 'squats_4.png', 'reps', 32);
INSERT INTO exercise VALUES (3, 'Push-ups', 'From a plank on your hands, lower your chest to the floor and push back up.', 'push_ups_1.png', 'push_ups_2.png', 'push_ups_3.png', 'push_ups_4.png', 'reps', 36);
INSERT INTO exercise VALUES (4, 'Crunches', 'Lie on your back with knees bent and curl your shoulders towards your knees.', 'crunches_1.png', 'crunches_2.png', 'crunches_3.png', 'crunches_4.png', 'reps', 20);
INSERT INTO exercise VALUES (5, 'Lunges', 'Step forward and lower your back knee towards the floor, then return and switch legs.', 'lunges_1.png', 'lunges_2.png', 'lunges_3.png', 'lunges_4.png', 'reps', 30);
INSERT INTO exercise VALUES (6, 'Mountain Climbers', 'From a plank, drive your knees towards your chest one after the other.', 'mountain_climbers_1.png', 'mountain_climbers_2.png', 'mountain_climbers_3.png', 'mountain_climbers_4.png', 'reps', 34);
INSERT INTO exercise VALUES (7, 'Glute Bridges', 'Lie on your back with knees bent and lift your hips until your body is straight.', 'glute_bridges_1.png', 'glute_bridges_2.png', 'glute_bridges_3.png', 'glute_bridges_4.png', 'reps', 24);
INSERT INTO exercise VALUES (8, 'Leg Raises', 'Lie on your back with legs straight and raise them to vertical, then lower slowly.', 'leg_raises_1.png', 'leg_raises_2.png', 'leg_raises_3.png', 'leg_raises_4.png', 'reps', 22);

CREATE TABLE AbsFemale (session_id INTEGER PRIMARY KEY, first_exercise_id INTEGER, second_exercise_id INTEGER,
    third_exercise_id INTEGER, fourth_exercise_id INTEGER, fifth_exercise_id INTEGER, sixth_exercise_id INTEGER);
INSERT INTO AbsFemale VALUES (1, 4, 8, 6, 7, 4, 8);
INSERT INTO AbsFemale VALUES (2, 8, 4, 7, 6, 8, 4);
INSERT INTO AbsFemale VALUES (3, 6, 4, 8, 7, 6, 4);

CREATE TABLE AbsMale (session_id INTEGER PRIMARY KEY, first_exercise_id INTEGER, second_exercise_id INTEGER,
    third_exercise_id INTEGER, fourth_exercise_id INTEGER, fifth_exercise_id INTEGER, sixth_exercise_id INTEGER);
INSERT INTO AbsMale VALUES (1, 4, 6, 8, 3, 4, 6);
INSERT INTO AbsMale VALUES (2, 8, 4, 6, 3, 8, 4);
INSERT INTO AbsMale VALUES (3, 6, 8, 4, 3, 6, 8);

CREATE TABLE ButtLegs (session_id INTEGER PRIMARY KEY, first_exercise_id INTEGER, second_exercise_id INTEGER,
    third_exercise_id INTEGER, fourth_exercise_id INTEGER, fifth_exercise_id INTEGER, sixth_exercise_id INTEGER);
INSERT INTO ButtLegs VALUES (1, 2, 5, 7, 2, 5, 7);
INSERT INTO ButtLegs VALUES (2, 5, 7, 2, 5, 7, 2);
INSERT INTO ButtLegs VALUES (3, 7, 2, 5, 7, 2, 5);

CREATE TABLE ChestArms (session_id INTEGER PRIMARY KEY, first_exercise_id INTEGER, second_exercise_id INTEGER,
    third_exercise_id INTEGER, fourth_exercise_id INTEGER, fifth_exercise_id INTEGER, sixth_exercise_id INTEGER);
INSERT INTO ChestArms VALUES (1, 3, 6, 3, 1, 3, 6);
INSERT INTO ChestArms VALUES (2, 1, 3, 6, 3, 1, 3);
INSERT INTO ChestArms VALUES (3, 3, 1, 3, 6, 3, 1);

CREATE TABLE FatLossFemale (session_id INTEGER PRIMARY KEY, first_exercise_id INTEGER, second_exercise_id INTEGER,
    third_exercise_id INTEGER, fourth_exercise_id INTEGER, fifth_exercise_id INTEGER, sixth_exercise_id INTEGER);
INSERT INTO FatLossFemale VALUES (1, 1, 2, 6, 5, 7, 1);
INSERT INTO FatLossFemale VALUES (2, 6, 1, 5, 2, 4, 6);
INSERT INTO FatLossFemale VALUES (3, 1, 7, 2, 6, 5, 1);

CREATE TABLE FatLossMale (session_id INTEGER PRIMARY KEY, first_exercise_id INTEGER, second_exercise_id INTEGER,
    third_exercise_id INTEGER, fourth_exercise_id INTEGER, fifth_exercise_id INTEGER, sixth_exercise_id INTEGER);
INSERT INTO FatLossMale VALUES (1, 1, 3, 6, 2, 5, 1);
INSERT INTO FatLossMale VALUES (2, 6, 1, 3, 5, 2, 6);
INSERT INTO FatLossMale VALUES (3, 1, 6, 2, 3, 5, 1);

CREATE TABLE Pilates (session_id INTEGER PRIMARY KEY, first_exercise_id INTEGER, second_exercise_id INTEGER,
    third_exercise_id INTEGER, fourth_exercise_id INTEGER, fifth_exercise_id INTEGER, sixth_exercise_id INTEGER);
INSERT INTO Pilates VALUES (1, 7, 8, 4, 7, 8, 4);
INSERT INTO Pilates VALUES (2, 8, 7, 4, 8, 7, 4);
INSERT INTO Pilates VALUES (3, 4, 7, 8, 4, 7, 8);

CREATE TABLE Yoga (session_id INTEGER PRIMARY KEY, first_exercise_id INTEGER, second_exercise_id INTEGER,
    third_exercise_id INTEGER, fourth_exercise_id INTEGER, fifth_exercise_id INTEGER, sixth_exercise_id INTEGER);
INSERT INTO Yoga VALUES (1, 2, 7, 5, 8, 2, 7);
INSERT INTO Yoga VALUES (2, 7, 2, 8, 5, 7, 2);
INSERT INTO Yoga VALUES (3, 5, 8, 2, 7, 5, 8);

CREATE TABLE FreeAbsFemale (session_id INTEGER PRIMARY KEY, first_exercise_id INTEGER, second_exercise_id INTEGER,
    third_exercise_id INTEGER, fourth_exercise_id INTEGER, fifth_exercise_id INTEGER, sixth_exercise_id INTEGER);
INSERT INTO FreeAbsFemale VALUES (1, 4, 8, 7, 4, 8, 7);
INSERT INTO FreeAbsFemale VALUES (2, 8, 4, 7, 8, 4, 7);
INSERT INTO FreeAbsFemale VALUES (3, 4, 7, 8, 4, 7, 8);

CREATE TABLE FreeAbsMale (session_id INTEGER PRIMARY KEY, first_exercise_id INTEGER, second_exercise_id INTEGER,
    third_exercise_id INTEGER, fourth_exercise_id INTEGER, fifth_exercise_id INTEGER, sixth_exercise_id INTEGER);
INSERT INTO FreeAbsMale VALUES (1, 4, 6, 8, 4, 6, 8);
INSERT INTO FreeAbsMale VALUES (2, 8, 4, 6, 8, 4, 6);
INSERT INTO FreeAbsMale VALUES (3, 6, 8, 4, 6, 8, 4);

CREATE TABLE FreeButtLegs (session_id INTEGER PRIMARY KEY, first_exercise_id INTEGER, second_exercise_id INTEGER,
    third_exercise_id INTEGER, fourth_exercise_id INTEGER, fifth_exercise_id INTEGER, sixth_exercise_id INTEGER);
INSERT INTO FreeButtLegs VALUES (1, 2, 7, 2, 7, 2, 7);
INSERT INTO FreeButtLegs VALUES (2, 7, 2, 7, 2, 7, 2);
INSERT INTO FreeButtLegs VALUES (3, 2, 5, 2, 5, 2, 5);

CREATE TABLE FreeChestArms (session_id INTEGER PRIMARY KEY, first_exercise_id INTEGER, second_exercise_id INTEGER,
    third_exercise_id INTEGER, fourth_exercise_id INTEGER, fifth_exercise_id INTEGER, sixth_exercise_id INTEGER);
INSERT INTO FreeChestArms VALUES (1, 3, 1, 3, 1, 3, 1);
INSERT INTO FreeChestArms VALUES (2, 1, 3, 1, 3, 1, 3);
INSERT INTO FreeChestArms VALUES (3, 3, 6, 3, 6, 3, 6);

CREATE TABLE FreeFatLossFemale (session_id INTEGER PRIMARY KEY, first_exercise_id INTEGER, second_exercise_id INTEGER,
    third_exercise_id INTEGER, fourth_exercise_id INTEGER, fifth_exercise_id INTEGER, sixth_exercise_id INTEGER);
INSERT INTO FreeFatLossFemale VALUES (1, 1, 2, 1, 2, 1, 2);
INSERT INTO FreeFatLossFemale VALUES (2, 2, 1, 2, 1, 2, 1);
INSERT INTO FreeFatLossFemale VALUES (3, 1, 7, 1, 7, 1, 7);

CREATE TABLE FreeFatLossMale (session_id INTEGER PRIMARY KEY, first_exercise_id INTEGER, second_exercise_id INTEGER,
    third_exercise_id INTEGER, fourth_exercise_id INTEGER, fifth_exercise_id INTEGER, sixth_exercise_id INTEGER);
INSERT INTO FreeFatLossMale VALUES (1, 1, 3, 1, 3, 1, 3);
INSERT INTO FreeFatLossMale VALUES (2, 3, 1, 3, 1, 3, 1);
INSERT INTO FreeFatLossMale VALUES (3, 1, 2, 1, 2, 1, 2);

CREATE TABLE FreePilates (session_id INTEGER PRIMARY KEY, first_exercise_id INTEGER, second_exercise_id INTEGER,
    third_exercise_id INTEGER, fourth_exercise_id INTEGER, fifth_exercise_id INTEGER, sixth_exercise_id INTEGER);
INSERT INTO FreePilates VALUES (1, 7, 8, 7, 8, 7, 8);
INSERT INTO FreePilates VALUES (2, 8, 7, 8, 7, 8, 7);
INSERT INTO FreePilates VALUES (3, 4, 7, 4, 7, 4, 7);

CREATE TABLE FreeYoga (session_id INTEGER PRIMARY KEY, first_exercise_id INTEGER, second_exercise_id INTEGER,
    third_exercise_id INTEGER, fourth_exercise_id INTEGER, fifth_exercise_id INTEGER, sixth_exercise_id INTEGER);
INSERT INTO FreeYoga VALUES (1, 2, 7, 2, 7, 2, 7);
INSERT INTO FreeYoga VALUES (2, 7, 2, 7, 2, 7, 2);
INSERT INTO FreeYoga VALUES (3, 5, 8, 5, 8, 5, 8);

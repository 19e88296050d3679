-- The table that a login with database=yes is checked against
CREATE TABLE users (
    nick VARCHAR(21) NOT NULL PRIMARY KEY,
    pass VARCHAR(41) NOT NULL
);

INSERT IGNORE INTO role (id, role) VALUES (1, 'USER'), (2, 'ADMIN'), (3, 'DEVELOPER');
INSERT IGNORE INTO user (id, username, password, email, name, surname) VALUES (1, 'admin', '$2a$10$oOONTwprB2Z1gHtqsUj6ueFf9c3jz/yz/2tArgY9TVzltUZtu98DG', 'admin@localhost', 'Admin', 'Admin');
INSERT IGNORE INTO user_roles (user_id, roles_id) VALUES (1, 1), (1, 2), (1, 3);

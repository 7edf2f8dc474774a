-- Seed data; every insert is skipped when its row is already there, so this may run at every start.
INSERT INTO roles (nombre) SELECT 'MASTER' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM roles WHERE nombre = 'MASTER');
INSERT INTO roles (nombre) SELECT 'ADMINISTRADOR' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM roles WHERE nombre = 'ADMINISTRADOR');
INSERT INTO roles (nombre) SELECT 'GERENTE' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM roles WHERE nombre = 'GERENTE');
INSERT INTO roles (nombre) SELECT 'CAJERO' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM roles WHERE nombre = 'CAJERO');

-- The MASTER user; initial clave: master123
INSERT INTO usuarios (id_rol, dni, nombre, apellido, correo, usuario, clave, estado)
SELECT r.id, '00000001', 'Master', 'Lordedor', 'master@lordedor.local', 'master',
       '$2a$10$g640ApqO1yTc.bqlyk9eUe6fw52V26wVd/ME/V7IG.wCnFqaSzlta', TRUE
FROM roles r WHERE r.nombre = 'MASTER' AND NOT EXISTS (SELECT 1 FROM usuarios WHERE usuario = 'master');

INSERT INTO estados_pedido (nombre) SELECT 'Pendiente' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM estados_pedido WHERE nombre = 'Pendiente');
INSERT INTO estados_pedido (nombre) SELECT 'En Preparación' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM estados_pedido WHERE nombre = 'En Preparación');
INSERT INTO estados_pedido (nombre) SELECT 'Listo para servir' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM estados_pedido WHERE nombre = 'Listo para servir');
INSERT INTO estados_pedido (nombre) SELECT 'Entregado' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM estados_pedido WHERE nombre = 'Entregado');
INSERT INTO estados_pedido (nombre) SELECT 'Pagado' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM estados_pedido WHERE nombre = 'Pagado');
INSERT INTO estados_pedido (nombre) SELECT 'Cancelado' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM estados_pedido WHERE nombre = 'Cancelado');

INSERT INTO tipos_documento (nombre, codigo_sunat, activo) SELECT 'Boleta', '03', TRUE FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tipos_documento WHERE nombre = 'Boleta');
INSERT INTO tipos_documento (nombre, codigo_sunat, activo) SELECT 'Factura', '01', TRUE FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tipos_documento WHERE nombre = 'Factura');
INSERT INTO tipos_documento (nombre, codigo_sunat, activo) SELECT 'Ticket', '12', TRUE FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tipos_documento WHERE nombre = 'Ticket');

INSERT INTO metodos_pago (nombre, activo) SELECT 'Efectivo', TRUE FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM metodos_pago WHERE nombre = 'Efectivo');
INSERT INTO metodos_pago (nombre, activo) SELECT 'Tarjeta', TRUE FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM metodos_pago WHERE nombre = 'Tarjeta');
INSERT INTO metodos_pago (nombre, activo) SELECT 'Yape', TRUE FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM metodos_pago WHERE nombre = 'Yape');

INSERT INTO tipos_venta (nombre) SELECT 'Salón' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tipos_venta WHERE nombre = 'Salón');
INSERT INTO tipos_venta (nombre) SELECT 'Para llevar' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tipos_venta WHERE nombre = 'Para llevar');

INSERT INTO configuraciones (clave, valor, descripcion, updated_at)
SELECT 'igv_porcentaje', '18', 'Porcentaje del IGV que se aplica a las ventas', CURRENT_TIMESTAMP FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM configuraciones WHERE clave = 'igv_porcentaje');

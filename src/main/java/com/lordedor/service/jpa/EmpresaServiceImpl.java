/*
 * Registers and updates companies. Registration checks the RUC format, a non-blank razón social
 * and RUC uniqueness, saves the company, and then uses the saved instance to create its principal
 * branch and a generic public client, so every new company starts with both. Updating reloads the
 * stored company, refuses to deactivate it while any of its branches is active, rechecks the RUC
 * and copies four fields onto the stored instance.
 */
package com.lordedor.service.jpa;

import com.lordedor.audit.Auditable;
import com.lordedor.audit.TipoEvento;
import com.lordedor.entity.Cliente;
import com.lordedor.entity.Empresa;
import com.lordedor.entity.Sucursal;
import com.lordedor.repository.ClienteRepository;
import com.lordedor.repository.EmpresaRepository;
import com.lordedor.repository.SucursalRepository;
import com.lordedor.service.EmpresaService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EmpresaServiceImpl implements EmpresaService {

    @Autowired
    private EmpresaRepository empresaRepository;

    @Autowired
    private SucursalRepository sucursalRepository;

    @Autowired
    private ClienteRepository clienteRepository;

    @Override
    public List<Empresa> listar() {
        return empresaRepository.findAll();
    }

    @Override
    public Empresa buscarPorId(Integer id) {
        // Returns null instead of throwing when the id does not exist, unlike actualizar.
        return empresaRepository.findById(id).orElse(null);
    }

    @Auditable(evento = TipoEvento.CREAR, entidad = "empresas", descripcion = "Empresa registrada")
    @Override
    public Empresa registrar(Empresa empresa) {
        validarFormatoRuc(empresa.getRuc());

        if (empresa.getRazon_social() == null || empresa.getRazon_social().trim().isEmpty()) {
            throw new IllegalArgumentException("La razón social es obligatoria.");
        }

        // Uniqueness is checked by loading every company and comparing RUCs in memory;
        // validarFormatoRuc has already rejected a null incoming RUC.
        boolean rucExistente = empresaRepository.findAll().stream()
                .anyMatch(e -> e.getRuc().equals(empresa.getRuc()));
        if (rucExistente) {
            throw new IllegalArgumentException("El RUC ya está registrado.");
        }

        // Sucursales adicionales: si es null dejar 0 por defecto
        if (empresa.getSucursalesAdicionales() == null) {
            empresa.setSucursalesAdicionales(0);
        }

        // Guardar empresa
        Empresa empresaGuardada = empresaRepository.save(empresa);

        // Crear sucursal principal
        Sucursal sucursal = new Sucursal();
        // The branch and the client are attached to empresaGuardada, the instance returned by
        // save, which holds the id they reference.
        sucursal.setEmpresa(empresaGuardada);
        // The principal branch copies the company's razón social as its name and the company's
        // address, and is marked active and principal.
        sucursal.setNombre(empresaGuardada.getRazon_social());
        sucursal.setDireccion(empresaGuardada.getDireccion());
        sucursal.setEstado(true);
        sucursal.setEsPrincipal(true);

        sucursalRepository.save(sucursal);

        // Crear cliente público automáticamente
        Cliente clientePublico = new Cliente();
        // Fixed data (a DNI of eight zeros, "Público en General") gives every company an identical
        // generic client, so these values repeat across companies.
        clientePublico.setTipo(Cliente.TipoCliente.Persona);
        clientePublico.setDni("00000000");
        clientePublico.setNombres("Público");
        clientePublico.setApellidos("en General");
        clientePublico.setTelefono("000000000");
        clientePublico.setDireccion("N/A");
        clientePublico.setEstado(true);
        clientePublico.setEmpresa(empresaGuardada); // <- super importante
        clienteRepository.save(clientePublico);

        return empresaGuardada;
    }

    @Auditable(evento = TipoEvento.ACTUALIZAR, entidad = "empresas", descripcion = "Empresa actualizada")
    @Override
    public Empresa actualizar(Empresa empresa) {
        // A missing id throws before any check, so every later comparison is made against the
        // stored values.
        Empresa existente = empresaRepository.findById(empresa.getId())
                .orElseThrow(() -> new RuntimeException("Empresa no encontrada con ID: " + empresa.getId()));

        // VALIDACIÓN: No desactivar empresa si tiene sucursales activas
        if (existente.getEstado() && !empresa.getEstado()) {
            // La empresa estaba activa y se está intentando desactivar
            List<Sucursal> sucursalesActivas = sucursalRepository.findAll().stream()
                    .filter(s -> s.getEmpresa().getId().equals(empresa.getId()) && s.getEstado())
                    .toList();

            // Only a change from active to inactive triggers this scan of all branches. For
            // example, two active branches of this company give "tiene 2 sucursal(es) activa(s)",
            // and nothing is saved.
            if (!sucursalesActivas.isEmpty()) {
                throw new IllegalStateException(
                        "No se puede desactivar la empresa porque tiene " + sucursalesActivas.size() +
                        " sucursal(es) activa(s). Primero debe desactivarlas.");
            }
        }

        // The RUC is held to the same rules as in registrar; the empresa may keep its own.
        validarFormatoRuc(empresa.getRuc());
        // existsByRuc is consulted only when the RUC changes, so a company that keeps its current
        // RUC never collides with itself.
        if (!empresa.getRuc().equals(existente.getRuc()) && empresaRepository.existsByRuc(empresa.getRuc())) {
            throw new IllegalArgumentException("El RUC ya está registrado.");
        }

        // Only ruc, razón social, dirección and estado are copied; other incoming fields, such as
        // sucursalesAdicionales, keep their stored values.
        existente.setRuc(empresa.getRuc());
        existente.setRazon_social(empresa.getRazon_social());
        existente.setDireccion(empresa.getDireccion());
        existente.setEstado(empresa.getEstado());

        return empresaRepository.save(existente);
    }

    private void validarFormatoRuc(String ruc) {
        // matches tests the whole string, so only exactly 11 digits pass. "20601234567" is
        // accepted, while 10 digits, spaces or letters throw.
        if (ruc == null || !ruc.matches("\\d{11}")) {
            throw new IllegalArgumentException("El RUC debe tener exactamente 11 dígitos numéricos.");
        }
    }
}
